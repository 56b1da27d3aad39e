/*
 * Keeps account_setting.xml in the app's private files in step with the Google accounts on the
 * device, with a used flag on each row. Readers parse the file through AccountSettingXMLparser
 * into an AccountSettingList and look for the first row whose used value is 1. Writers rebuild
 * every row from the current device accounts and hand them to WriteXML. XMLStartupChecking ties
 * these together: it resets the file to the first account when the file is missing, has no used
 * row or names an account that is no longer on the device, and otherwise rewrites it around the
 * stored choice.
 */
package brarodex.com.timepluswear;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MacAddress {
	Context mContext;
    public MacAddress(Context mContext){
       this.mContext=mContext;
    }

	/**
	 * Returns the name of the account marked used in the file, or null under the same conditions
	 * as getUsedAccountFromXML.
	 */
	public String getMacAddress() {
		return getUsedAccountFromXML();
	}
	public String[] getAllGoogleAccountName(){
		// Only accounts of type com.google are returned, in the order AccountManager gives them;
		// the array is empty when there are none.
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		String[] str_accounts = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
		    Account account = accounts[i];
		    str_accounts[i]=account.name;
		}
		return str_accounts;
	}
    /**
     * Name of the first row whose used is "1" (any case), or null when the file is missing, does
     * not parse or no row is marked.
     */
    public String getUsedAccountFromXML(){
    	ArrayList<HashMap<String, String>> accountsettingList = new ArrayList<HashMap<String, String>>();
    	AccountSettingList accountsettinglist;
    	String usedAccount = null; 
        File file = mContext.getFileStreamPath("account_setting.xml");  
        if(file.exists()){
	        try {
	        	 InputStream is =mContext.openFileInput("account_setting.xml");
	        	 accountsettinglist = AccountSettingXMLparser(is);
	        	 // AccountSettingXMLparser catches its own parse errors, so close is reached
	        	 // unless opening the file throws.
	        	 is.close();
	        	 // A file that does not parse reads as one with no used row.
	        	 if(accountsettinglist!=null)
	        		 accountsettingList = accountsettinglist.getAccountList();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	// The scan also runs after a failed read, over the empty list, so a failed read
        	// returns null.
        	for(int i=0;i<accountsettingList.size();i++){
        		// The handler adds a row to the list only when it meets a used element, so every
        		// row here has a used value.
        		if(accountsettingList.get(i).get("used").equalsIgnoreCase("1")){
        			usedAccount = accountsettingList.get(i).get("name");
        			break;
        		}
        	}
        }
    	return usedAccount;
    	
    }
    /**
     * Reads the file the same way as getUsedAccountFromXML but returns the row position counted
     * from 0, or -1. Example: rows a(-1), b(1), c(-1) give 1.
     */
    public int getUsedAccountIndexFromXML(){
    	ArrayList<HashMap<String, String>> accountsettingList = new ArrayList<HashMap<String, String>>();
    	AccountSettingList accountsettinglist;
    	int usedAccountIndex = -1; 
        File file = mContext.getFileStreamPath("account_setting.xml");  
        if(file.exists()){
	        try {
	        	 InputStream is =mContext.openFileInput("account_setting.xml");
	        	 accountsettinglist = AccountSettingXMLparser(is);
	        	 is.close();
	        	 if(accountsettinglist!=null)
	        		 accountsettingList = accountsettinglist.getAccountList();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	for(int i=0;i<accountsettingList.size();i++){
        		if(accountsettingList.get(i).get("used").equalsIgnoreCase("1")){
        			usedAccountIndex = i;
        			break;
        		}
        	}
        }
    	return usedAccountIndex;
    	
    }
    /**
     * Compares against the device's Google account names ignoring case; the result is false when
     * the device has none.
     */
    public Boolean isAccountExistsInSystem(String str_account){
    	Boolean exists_flag = false;
    	String[] str_accounts = getAllGoogleAccountName();
    	for(int i=0; i < str_accounts.length; i++) {
    		if(str_accounts[i].equalsIgnoreCase(str_account)){
    			exists_flag = true;
    			break;
    		}
    	}
    	return exists_flag;
    }
    
    /**
     * The checks run in order, so isAccountExistsInSystem only sees a stored, non-null name. Each
     * call to getUsedAccountFromXML reads the file again.
     */
    public void XMLStartupChecking(){
    	
    	 File file = mContext.getFileStreamPath("account_setting.xml");
		 if(!file.exists()){
			 initAccountSettingXML();
			 Log.i("MacAddress","XMLStartupChecking: !file.exists()");
		 }
		 else if(getUsedAccountFromXML()==null){
			 initAccountSettingXML();
			 Log.i("MacAddress","XMLStartupChecking: getUsedAccountFromXML()==null");
		  }
		 else if(!isAccountExistsInSystem(getUsedAccountFromXML())){
			 initAccountSettingXML();
			 Log.i("MacAddress","XMLStartupChecking: !isAccountExistsInSystem(getUsedAccountFromXML()");
		}else{
			 // Rewriting keeps the stored choice, drops rows for accounts that were removed and
			 // adds rows marked -1 for new ones.
			 updateAccountSettingXML(getUsedAccountFromXML());
			 Log.i("MacAddress","XMLStartupChecking: updateAccountSettingXML(getUsedAccountFromXML())");
		}
    	
    }
    /**
     * Marks the first device account as used and all others as -1. With no Google accounts nothing
     * is written, so an existing file stays as it was.
     */
    public void initAccountSettingXML(){
    	AccountSettingList accountList = new AccountSettingList();
    	String[] str_accounts = getAllGoogleAccountName();
    	for(int i=0; i < str_accounts.length; i++) {
    		HashMap<String, String> mHashMap = new HashMap<String, String>();
    		mHashMap.put("name", str_accounts[i]);
    		mHashMap.put("type", "com.google");
    		if(i==0)
    			mHashMap.put("used", "1");
    		else
    			mHashMap.put("used", "-1");
  			accountList.setAccountList(mHashMap);
    	}
    	if(str_accounts.length>0){
    		WriteXML wXML = new WriteXML(mContext,accountList.getAccountList());
			wXML.writeAccountSettingXML();
    	}
    }
    /**
     * Marks each device account whose name matches str_account, ignoring case, as 1 and the rest
     * as -1. Example: accounts A and B with str_account "b" give A=-1 and B=1. If nothing matches,
     * the file has no used row and getUsedAccountFromXML then returns null.
     */
    public void updateAccountSettingXML(String str_account){ 
      	AccountSettingList accountList = new AccountSettingList();
    	String[] str_accounts = getAllGoogleAccountName();
    	
    	for(int i=0; i < str_accounts.length; i++) {
    		HashMap<String, String> mHashMap = new HashMap<String, String>();
    		mHashMap.put("name", str_accounts[i]);
    		mHashMap.put("type", "com.google");
    		if(str_accounts[i].equalsIgnoreCase(str_account))
    			mHashMap.put("used", "1");
    		else
    			mHashMap.put("used", "-1");
  			accountList.setAccountList(mHashMap);
    	}
    	if(str_accounts.length>0){
    		WriteXML wXML = new WriteXML(mContext,accountList.getAccountList());
			wXML.writeAccountSettingXML();
    	}
    	  
    }
    /**
     * Returns the list the handler built, or null when configuration, parsing or reading fails.
     * The list is taken from the handler's static field, which is set anew when an account_setting
     * element starts.
     */
    public  AccountSettingList AccountSettingXMLparser(InputStream _is){

    	try {
    	    /** Handling XML */
    	    SAXParserFactory spf = SAXParserFactory.newInstance();
    	    // Namespace awareness makes the parser fill in localName, which the handler compares
    	    // against the tag names.
    	    spf.setNamespaceAware(true);
    	    SAXParser sp = spf.newSAXParser();
    	    XMLReader xr = sp.getXMLReader();
    	    // never load external entities
    	    xr.setEntityResolver(new EntityResolver() {
    	        @Override
    	        public InputSource resolveEntity(String publicId, String systemId) {
    	            return new InputSource(new StringReader(""));
    	        }
    	    });
    	    /** Create handler to handle XML Tags **/
    	    AccountSettingXMLHandler handler = new AccountSettingXMLHandler();
    	    xr.setContentHandler(handler);
        	xr.parse(new InputSource(_is));
    	    
    	    return AccountSettingXMLHandler.accountList;
    	} catch (ParserConfigurationException pce) {
    		Log.e("SAX XML", "sax parse error", pce);
    	} catch (SAXException se) {
    		Log.e("SAX XML", "sax error", se);
    	} catch (IOException ioe) {
    		Log.e("SAX XML", "sax parse io error", ioe);
    	}
    	return null;
    }  
}
