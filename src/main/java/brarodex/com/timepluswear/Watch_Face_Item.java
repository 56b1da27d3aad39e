/*
 * Describes one watch face. Given an item and a block of XML text, it reads the have flag; only
 * when that flag reads 1 does it fill eight Watch_Image parts, one Watch_Date part and five plain
 * string settings from keys in that text. The getBmap methods then turn each part's stored file
 * name into a Bitmap by joining it to Share_Data.fileLocation and decoding the file if it exists.
 * With any other flag the parts stay null, so callers should check getHave() before asking for
 * bitmaps.
 */
package brarodex.com.timepluswear;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Watch_Face_Item extends Watch_Item{
	
	String xml_str,have;
	Watch_Image WI_h,WI_m,WI_s,WI_ch,WI_cm,WI_cs,WI_t,WI_b;
	Watch_Date WD_d;
	
	/**
	 * This id hides the id held by Watch_Item. The copy constructor fills the inherited one, while
	 * this one comes from the XML id key and is the one toString prints; getId() still returns the
	 * inherited value.
	 */
	String xml_file,bg_name,id,function1,function2;
	
	public Watch_Face_Item(){
		init_item();
	}
	
	public Watch_Face_Item(Watch_Item WI){
		super(WI);
		init_item();
	}
	
	public Watch_Face_Item(Watch_Item WI, String xml_str){
		super(WI);
		init_item();
		// Every other field is read only when have is 1, so with have 0 or missing the object
		// keeps the copied item data and null parts.
		have = Share_Data.getXMLValueByKey(xml_str, "have");
		if(getHave()==true){
			WI_h = new Watch_Image(xml_str,"h");
			WI_m = new Watch_Image(xml_str,"m");
			WI_s = new Watch_Image(xml_str,"s");
			
			WI_ch = new Watch_Image(xml_str,"ch");
			WI_cm = new Watch_Image(xml_str,"cm");
			WI_cs = new Watch_Image(xml_str,"cs");
			
			WI_t = new Watch_Image(xml_str,"t");
			WI_b = new Watch_Image(xml_str,"b");
			
			WD_d = new Watch_Date(xml_str,"d");  //Date
			
			bg_name = Share_Data.getXMLValueByKey(xml_str, "background");
			id = Share_Data.getXMLValueByKey(xml_str, "id");
			xml_file = Share_Data.getXMLValueByKey(xml_str, "info");
			function1 = Share_Data.getXMLValueByKey(xml_str, "function1");
			function2 = Share_Data.getXMLValueByKey(xml_str, "function2");
			this.xml_str = xml_str;
		}
		
	}
	
	/**
	 * Clears the image parts, file names and function strings; WD_d, id, have and xml_str are left
	 * as they are.
	 */
	public void init_item(){
		xml_file = null;
		bg_name = null;
		WI_h = null;
		WI_m = null;
		WI_s = null;
		WI_ch = null;
		WI_cm = null;
		WI_cs = null;
		
		WI_b = null;
		WI_t = null;
		
		function1 = null;
		function2 = null;
	}
	
	@Override
	public String toString(){
		String str = "No item information!";
		try{
			// If any part is null, the first call on it throws and the catch keeps the fallback
			// text, so a face built with have other than 1 prints No item information!
			str = id + "\n" + WI_h.toString()+WI_m.toString()+WI_s.toString()+" | "+WI_b.toString()+WI_t.toString()+WD_d.toString()+" | "+WI_ch.toString()+WI_cm.toString()+WI_cs.toString()+" | "+bg_name+" | "+xml_file+" | "+function1+" | "+function2+" <<<\n";
		}catch(Exception e){
			
		}

		return str;
	}
	
	/**
	 * True only for a have value of 1, with case ignored; null, 0 or any other text gives false.
	 */
	public Boolean getHave(){
		if(have!=null){
			if(have.equalsIgnoreCase("1")){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
		
	}
	
	public Bitmap getBmap_h(){
		Bitmap temp = null;
		// A null file name is joined as the text null, so the path then names a file called null
		// under fileLocation. A file that does not exist returns null instead of throwing.
		File imgFile = new File(Share_Data.fileLocation + WI_h.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}

	public Bitmap getBmap_m(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_m.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}

	public Bitmap getBmap_s(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_s.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
	public Bitmap getBmap_bg(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + bg_name);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}

	public Bitmap getBmap_cm(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_cm.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
	public Bitmap getBmap_cs(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_cs.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
	public Bitmap getBmap_ch(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_ch.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
	public Bitmap getBmap_b(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_b.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
	public Bitmap getBmap_t(){
		Bitmap temp = null;
		File imgFile = new File(Share_Data.fileLocation + WI_t.image);
		if(imgFile.exists()){
	    	temp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	    }
		return temp;
	}
	
}
