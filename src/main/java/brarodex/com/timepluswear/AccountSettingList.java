/*
 * Collects account rows as maps in insertion order; the XML handler and MacAddress fill them with
 * name, type and used keys.
 */
package brarodex.com.timepluswear;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSettingList{
	ArrayList<HashMap<String, String>> accountList = new ArrayList<HashMap<String, String>>();
    public AccountSettingList(){
    	
    }
    
    public ArrayList<HashMap<String, String>> getAccountList(){
    	return accountList;
    }
    /**
     * Appends one row; nothing is replaced.
     */
    public void setAccountList(HashMap<String, String> _account){
    	 accountList.add(_account);
    }
}
