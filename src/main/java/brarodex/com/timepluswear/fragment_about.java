/*
 * Fragment for the about screen. It inflates its layout, then in onActivityCreated sets a fixed
 * version label and an account text, builds one account setting dialog, and wires buttons and
 * images to outside actions. Image views 1, 2 and 4 open url entries 0, 1 and 3 in a browser, the
 * rate button opens entry 1, and the email button opens a mail chooser with a prefilled recipient.
 */
package brarodex.com.timepluswear;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class fragment_about extends Fragment {

	private final String TAG = "fragment_about";
	Dialog accountSettingDialog;
	
	Button btnChangeAC,btnEmail,btnRate;
	TextView txtEmail,txtImageTitle,txtVersion;
	ImageView IV1,IV2,IV4;
	
	Drawable[] images = new Drawable[4];
	String[] title = new String[4];
	String[] url = new String[4];

	int imageIndex=0;

	
	public fragment_about (){
		
	}
	
	@Override
	public void onResume(){
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_about, container, false);
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Every lookup below uses getView(), so this work must run after onCreateView has returned
		// a view, which holds in this callback.
		super.onActivityCreated(savedInstanceState);
		Log.v(TAG, "onActivityCreated(...)");
		
		String versionName = "6.1";
		txtVersion = (TextView)getView().findViewById(R.id.txtVersion);
		txtVersion.setText(versionName);
		
		btnChangeAC = (Button)getView().findViewById(R.id.btnChangeAC);
		txtEmail = (TextView)getView().findViewById(R.id.txtEmail);
		MacAddress MA = new MacAddress(getActivity());
		// Shows whatever string MacAddress.getMacAddress() returns for the current activity.
		txtEmail.setText(MA.getMacAddress());
		
		// The dialog is built once here and shown again on each button press rather than being
		// rebuilt.
		accountSettingDialog = new AccountSettingDialogView(getActivity()).createDialog();
		
		// The drawables and titles use the same indexes as url, so images[i], title[i] and url[i]
		// describe the same entry.
		images[0] = getResources().getDrawable(R.drawable.a_1);
		images[1] = getResources().getDrawable(R.drawable.a_2);
		images[2] = getResources().getDrawable(R.drawable.a_3);
		images[3] = getResources().getDrawable(R.drawable.a_4);
		
		title[0] = "Timeplus App";
		title[1] = "Timeplus Waer";
		title[2] = "Timeplus Design";
		title[3] = "Timeplus Oli";
		
		url[0] = "http://www.vendor.example/apps/app_html/tpa.html";
		url[1] = "http://www.vendor.example/apps/app_html/tpw.html";
		url[2] = "http://www.vendor.example/apps/app_html/tpd.html";
		url[3] = "http://www.vendor.example/apps/app_html/tpo.html";
		
		btnChangeAC.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				accountSettingDialog.show();

			}
		});
		
		// refresh the shown account once the dialog closes
		accountSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				MacAddress MA = new MacAddress(getActivity());
				txtEmail.setText(MA.getMacAddress());
			}
		});
		
		
		IV1 = (ImageView)getView().findViewById(R.id.imageView1);

		IV1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		    // ACTION_VIEW with an http URI lets the system pick a browser to open the page.
		    i.setData(Uri.parse(url[0]));
		    startActivity(i);
			}
		});
		
		IV2 = (ImageView)getView().findViewById(R.id.imageView2);

		IV2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url[1]));
		    startActivity(i);
			}
		});
		
		IV4 = (ImageView)getView().findViewById(R.id.imageView4);

		IV4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse(url[3]));
		    startActivity(i);
			}
		});
		
		btnEmail = (Button)getView().findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto URI keeps the chooser to apps that handle email,
				// with the recipient already filled in.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
			             "mailto","support@vendor.example", null));
			         startActivity(Intent.createChooser(emailIntent, "Send email..."));
			}
		});
		
		btnRate = (Button)getView().findViewById(R.id.btnRate);
		btnRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
			    // The rate button opens the same entry as the second image view.
			    i.setData(Uri.parse(url[1]));
			    startActivity(i);
			}
		});
	}
	

}
