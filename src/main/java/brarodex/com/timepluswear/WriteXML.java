/*
 * Serialises lists of string maps into small XML files in the app's private storage, one method
 * per file. Each list-based method walks data in order, writes every map as an array element with
 * fixed child tags, then replaces the named file. Values are looked up by tag name, so a missing
 * key is written as the text null. Only name, remark and detail pass through escape; the other
 * values are written as given. I/O errors are logged and swallowed, so callers get no signal that
 * a write failed.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class WriteXML {

	/**
	 * Each map is one array entry. With the default empty list, the list-based writers produce
	 * only the opening and closing root tags.
	 */
	ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	Context mcontext;
	
	public WriteXML(Context _context){
		mcontext = _context;
	}
	
	public WriteXML(Context _context, ArrayList<HashMap<String, String>> _data){
		mcontext = _context;
		data = _data;
	}
	
	/**
	 * Free text such as a name or remark, with &, <, > and quotes escaped so that the file still
	 * parses and reads back the same text.
	 */
	private static String escape(String text){
		// String.valueOf turns a null value into the text null before encoding, so A&B becomes
		// A&amp;B and a missing value becomes null.
		return TextUtils.htmlEncode(String.valueOf(text));
	}
	
	public void writeSpecialDayXML(){
		String output = "";
		output = output + "<special_day>\n";
		for(int i=0;i<data.size();i++){
			output = output + "<array>\n";
			output = output + "<name>"+escape(data.get(i).get("name"))+"</name>\n";
			output = output + "<status>"+data.get(i).get("status")+"</status>\n";
			output = output + "<modify_counter>"+data.get(i).get("modify_counter")+"</modify_counter>\n";
			output = output + "<time>"+data.get(i).get("time")+"</time>\n";
			output = output + "<date>"+data.get(i).get("date")+"</date>\n";
			output = output + "<remark>"+escape(data.get(i).get("remark"))+"</remark>\n";
			output = output + "<on>"+data.get(i).get("on")+"</on>\n";
			output = output + "<id>"+data.get(i).get("id")+"</id>\n";
			output = output + "</array>\n";
		}					
		output = output + "</special_day>\n";
		
		try {
			// The whole file is replaced rather than appended to.
			FileOutputStream fos = mcontext.openFileOutput("special_day.xml",Context.MODE_PRIVATE);
			// getBytes uses the platform default charset, and the file carries no XML declaration
			// naming one.
			fos.write(output.getBytes());
			fos.close();
			
			// a copy is also stored under the name of the account in use
			MacAddress MA = new MacAddress(mcontext);
			String possibleEmail = MA.getUsedAccountFromXML();
			// This second write is reached only if the first succeeded, since an exception there
			// jumps straight to the catch.
			fos = mcontext.openFileOutput(possibleEmail,Context.MODE_PRIVATE);
			fos.write(output.getBytes());
			fos.close();
		} catch (IOException e) {
			// getMessage, getLocalizedMessage and getCause are simply joined, so a null message or
			// cause shows as the text null.
			Log.e("Controller",e.getMessage()+e.getLocalizedMessage()+e.getCause());
		}
	}
	
	public void writeYourWatchXML(){
		String output = "";
		output = output + "<your_watch>\n";
		for(int i=0;i<data.size();i++){
			output = output + "<array>\n";
			output = output + "<name>"+escape(data.get(i).get("name"))+"</name>\n";
			output = output + "<image>"+data.get(i).get("image")+"</image>\n";
			output = output + "<detail>"+escape(data.get(i).get("detail"))+"</detail>\n";
			output = output + "<gender>"+data.get(i).get("gender")+"</gender>\n";
			output = output + "<function>"+data.get(i).get("function")+"</function>\n";
			output = output + "<id>"+data.get(i).get("id")+"</id>\n";
			output = output + "<useit>"+data.get(i).get("useit")+"</useit>\n";
			output = output + "</array>\n";
		}					
		output = output + "</your_watch>\n";
		
		try {
			FileOutputStream fos = mcontext.openFileOutput("your_watch.xml",Context.MODE_PRIVATE);
			fos.write(output.getBytes());
			fos.close();
		} catch (IOException e) {
			Log.e("Controller",e.getMessage()+e.getLocalizedMessage()+e.getCause());
		}
	}
	
	public void writeAccountSettingXML(){
		String output = "";
		output = output + "<account_setting>\n";
		for(int i=0;i<data.size();i++){
			output = output + "<array>\n";
			output = output + "<name>"+escape(data.get(i).get("name"))+"</name>\n";
			output = output + "<type>"+data.get(i).get("type")+"</type>\n";
			output = output + "<used>"+data.get(i).get("used")+"</used>\n";
			output = output + "</array>\n";
		}					
		output = output + "</account_setting>\n";
		
		try {
			FileOutputStream fos = mcontext.openFileOutput("account_setting.xml",Context.MODE_PRIVATE);
			fos.write(output.getBytes());
			fos.close();
		} catch (IOException e) {
			Log.e("Controller",e.getMessage()+e.getLocalizedMessage()+e.getCause());
		}
	}
	
	/**
	 * Ignores data and writes a single array entry holding the given lock value without escaping.
	 */
	public void writeLockSettingXML(String lock){
		String output = "";
		output = output + "<lock_setting>\n";
		output = output + "<array>\n";
		output = output + "<lock>"+lock+"</lock>\n";
		output = output + "</array>\n";
		output = output + "</lock_setting>\n";
		
		try {
			FileOutputStream fos = mcontext.openFileOutput("lock_setting.xml",Context.MODE_PRIVATE);
			fos.write(output.getBytes());
			fos.close();
		} catch (IOException e) {
			Log.e("Controller",e.getMessage()+e.getLocalizedMessage()+e.getCause());
		}
	}
}
