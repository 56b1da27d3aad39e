/*
 * Builds a dialog that lets the user choose which Google account on the device is marked used in
 * account_setting.xml. createDialog must run before any selection event, because it sets MA and
 * dialog1, which onItemSelected reads. The spinner lists the device's Google account names and
 * starts on the row the file marks used. Choosing a different account, or pressing OK, rewrites
 * the file through MacAddress and closes the dialog; Cancel closes it without writing.
 */
package brarodex.com.timepluswear;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSettingDialogView implements AdapterView.OnItemSelectedListener {
	
	String TAG = "AccountSettingDialogView";
	Context mContext;
	public Dialog dialog1;
	public Spinner spinner;
	ArrayList<HashMap<String, String>> accountsettingList = new ArrayList<HashMap<String, String>>();
	AccountSettingList accountsettinglist;
	MacAddress MA;
    public AccountSettingDialogView(Context mContext){
    	this.mContext=mContext;
    	
    }
    
    public Dialog createDialog(){
    	MA = new MacAddress(mContext);
    	String[] items = MA.getAllGoogleAccountName();
    	 // This is -1 when the file is missing or no row is marked used, and the spinner then
    	 // stays on its first item.
    	 int usedAccountIndex = MA.getUsedAccountIndexFromXML();
    	 Log.i(TAG, "Google Account Count: "+items.length);		
    	 dialog1 = new Dialog(mContext);
		 dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog1.setContentView(R.layout.accountsetting_dialog_view);
		 
		 Button yes = (Button)dialog1.findViewById(R.id.button1);
		 Button no = (Button)dialog1.findViewById(R.id.button2);
		 spinner = (Spinner)dialog1.findViewById(R.id.spinner1);
		 
		 ArrayAdapter<String> aa = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, items);
		 aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner.setAdapter(aa);
		 spinner.setOnItemSelectedListener(this);
		 // The index is a row position in the file, which MacAddress fills in
		 // getAllGoogleAccountName order, so it lines up with the spinner's items.
		 if(usedAccountIndex!=-1)
			 spinner.setSelection(usedAccountIndex);
		 
		 yes.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				MacAddress MA = new MacAddress(mContext);
				// With no account on the device there is nothing to choose, and OK only closes.
				if(spinner.getSelectedItem()!=null)
					MA.updateAccountSettingXML(spinner.getSelectedItem().toString());
				dialog1.dismiss();
		     }
		});
		 
 		no.setOnClickListener(new View.OnClickListener(){
 			@Override
 		 	public void onClick(View view) {
 				// Cancel does not touch the file, so the stored choice stays as it was.
 				dialog1.cancel();
 			}
 		});
 		
		 return dialog1;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The file is read fresh on each event, so temp is the account marked used before this
		// selection.
		String temp = MA.getUsedAccountFromXML();
		// With no account marked used the spinner starts on its first item and reports it by
		// itself when the dialog shows; that is no choice, and OK takes that item.
		if(temp==null && position==0)
			return;
		// This write happens even when the same account is chosen again, so the file's rows are
		// rebuilt from the current device accounts.
		MA.updateAccountSettingXML(spinner.getSelectedItem().toString());
		 Log.i("ASDV", "onItemSelected");
		 // The dialog closes only when the choice differs from the stored one. The selection event
		 // fired for the preselected index therefore leaves the dialog open.
		 if(!spinner.getSelectedItem().toString().equals(temp))
			 dialog1.dismiss();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}

}
