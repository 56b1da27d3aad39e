package brarodex.com.timepluswear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Hosts the shop, watch and about screens. btnSend and btnBuy live here because fragment_watch
 * looks them up in the activity; they show only with the watch screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnShop).setOnClickListener(this);
        findViewById(R.id.btnWatch).setOnClickListener(this);
        findViewById(R.id.btnAbout).setOnClickListener(this);
        if (savedInstanceState == null)
            showFragment(new fragment_shop());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnWatch)
            showFragment(new fragment_watch());
        else if (v.getId() == R.id.btnAbout)
            showFragment(new fragment_about());
        else
            showFragment(new fragment_shop());
    }

    void showFragment(Fragment fragment) {
        int buttons = fragment instanceof fragment_watch ? View.VISIBLE : View.GONE;
        // Only the screen shown now sets the buttons' listeners; the replaced one's are dropped.
        for (int id : new int[]{R.id.btnSend, R.id.btnBuy}) {
            findViewById(id).setVisibility(buttons);
            findViewById(id).setOnClickListener(null);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
