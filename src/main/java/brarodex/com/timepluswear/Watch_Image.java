/*
 * Holds one image part of a face: a file name, x, y and z as text, and a function string, all read
 * from XML keys built from a short key. It turns the coordinates into ints on request.
 */
package brarodex.com.timepluswear;

public class Watch_Image {
	
	String image,x,y,z,function,desc;
	
	public Watch_Image(){
		init_item();
	}
	
	public Watch_Image(String xml_str,String key){
		init_item(xml_str,key);
		// With this constructor the key itself is the label that toString prints.
		desc = key;
	}
	
	public Watch_Image(String xml_str,String key,String desc){
		init_item(xml_str,key);
		this.desc = desc;
	}
	
	public void init_item(){
		image = null;
		x = null;
		y = null;
		z = null;
		function = null;
	}
	
	public void init_item(String xml_str,String key){
		// With key h the keys read are hpic, hpic_x, hpic_y, hpic_z and h_function. A name
		// containing null anywhere is stored as null.
		image = Share_Data.getXMLValueByKey(xml_str, key+"pic");
		if(image.contains("null")){
			 image=null;
		 }
		x = Share_Data.getXMLValueByKey(xml_str, key+"pic_x");
		y = Share_Data.getXMLValueByKey(xml_str, key+"pic_y");
		z = Share_Data.getXMLValueByKey(xml_str, key+"pic_z");
		function = Share_Data.getXMLValueByKey(xml_str, key+"_function");
	}
	
	@Override
	public String toString(){
		String str;
		str = "\n"+desc+": "+image+" | "+x+","+y+" | "+z+" | "+function+" <<<\n";
		return str;
	}
	
	public int getX(){
		// Returns 0 when x is null or not a whole number, after printing the stack trace; getY and
		// getZ follow the same rule.
		int temp=0;
		try{
			temp = Integer.parseInt(x);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
	
	public int getY(){
		int temp=0;
		try{
			temp = Integer.parseInt(y);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
	
	public int getZ(){
		int temp=0;
		try{
			temp = Integer.parseInt(z);
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}

}
