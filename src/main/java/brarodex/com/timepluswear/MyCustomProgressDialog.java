package brarodex.com.timepluswear;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner that the shop shows while it downloads.
 */
public class MyCustomProgressDialog extends ProgressDialog {

    public MyCustomProgressDialog(Context context) {
        super(context);
    }
}
