package brarodex.com.timepluswear;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are maps with the keys name, type and used.
 */
public class AccountSettingList{
	ArrayList<HashMap<String, String>> accouintList = new ArrayList<HashMap<String, String>>();
    public AccountSettingList(){
    	
    }
    
    public ArrayList<HashMap<String, String>> getAccountList(){
    	return accouintList;
    }
    /**
     * Appends one row; it never replaces the list.
     */
    public void setAccountList(HashMap<String, String> _account){
    	 accouintList.add(_account);
    }
}
