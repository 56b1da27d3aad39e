package brarodex.com.timepluswear;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

 public class AccountSettingXMLHandler extends DefaultHandler{
	
	/**
	 * Static, because the parser returns its result through this field. Each parse overwrites the
	 * previous result, and parses running at the same time share it.
	 */
	public static AccountSettingList accountList;
	Boolean currentElement = false;
	String currentValue;
	HashMap<String, String> mHashMap;
	String key="";
	
	public static AccountSettingList getAccountList() {
		return accountList;
	}

	public static void setAccountSettingList(
			AccountSettingList accountList) {
		AccountSettingXMLHandler.accountList = accountList;
	}
	
	
	
	@Override
	public void startElement(String uri, String localName, String qName, 
		 Attributes attributes) throws SAXException {
		currentElement = true;
		currentValue = "";
		// A new list is made only at account_setting; rows are added to whatever list this field
		// holds.
		if (localName.equals("account_setting")) {
			/** Start */
			accountList= new AccountSettingList();
		} else if (localName.equals("content")) {

		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;
		// Cleared after every end tag, so an element with no text stores "" rather than the
		// previous element's text.
		String tempValue = currentValue;
		currentValue = "";

		// Rows must arrive in the order name, type, used. name starts a new map and used appends
		// it, so a row without used is never added.
		if (localName.equalsIgnoreCase("name")){
			mHashMap = new HashMap<String, String>();
			mHashMap.put("name", tempValue);
		} else if (localName.equalsIgnoreCase("type")){
			mHashMap.put("type", tempValue);
		} else if (localName.equalsIgnoreCase("used")){
			mHashMap.put("used", tempValue);
			accountList.setAccountList(mHashMap);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) 
	   throws SAXException {
		// currentElement is false after an end tag, so whitespace between elements is not
		// captured. The parser may hand an element's text over in several pieces, such as around
		// an entity, so each piece is appended.
		if(currentElement) {
			currentValue = currentValue + new String(ch,start,length);
			if(currentValue.equals(null)) {
				currentValue = "";
			}
		}
	}
 }
