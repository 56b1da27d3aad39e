/*
 * Plain record of a watch item with six string fields. It can be built empty, copied from another
 * item, read from XML by the tag names held in the constants, or given each value directly.
 * Watch_Face_Item extends it to add face parts.
 */
package brarodex.com.timepluswear;

public class Watch_Item {

	String name,image,detail,gender,function,id;
	
	/**
	 * These constants are the tag names that the XML constructor passes to
	 * Share_Data.getXMLValueByKey, one per field.
	 */
	public final String XML_item_key_name = "name";
	public final String XML_item_key_image = "image";
	public final String XML_item_key_detail = "detail";
	public final String XML_item_key_gender = "gender";
	public final String XML_item_key_function = "function";
	public final String XML_item_key_id = "id";
	
	public Watch_Item(){
		
	}
	
	/**
	 * Copies field by field through the getters, so both items refer to the same String objects;
	 * strings are immutable, so a later set on one item does not change the other.
	 */
	public Watch_Item(Watch_Item Item){
		setName(Item.getName());
		setImage(Item.getImage());
		setDetail(Item.getDetail());
		setGender(Item.getGender());
		setFunction(Item.getFunction());
		setId(Item.getId());
	}
	
	/**
	 * Each field takes whatever the lookup returns for its tag, stored as returned without
	 * trimming or checks.
	 */
	public Watch_Item(String xml_str){
		setName(Share_Data.getXMLValueByKey(xml_str, XML_item_key_name));
		setImage(Share_Data.getXMLValueByKey(xml_str, XML_item_key_image));
		setDetail(Share_Data.getXMLValueByKey(xml_str, XML_item_key_detail));
		setGender(Share_Data.getXMLValueByKey(xml_str, XML_item_key_gender));
		setFunction(Share_Data.getXMLValueByKey(xml_str, XML_item_key_function));
		setId(Share_Data.getXMLValueByKey(xml_str, XML_item_key_id));
	}
	
	public Watch_Item(String name,String image,String detail,String gender,String function,String id){
		setName(name);
		setImage(image);
		setDetail(detail);
		setGender(gender);
		setFunction(function);
		setId(id);
	}
	
	@Override
	public String toString(){
		String str;
		// Fields are joined with pipes and end with a <<< marker and a newline, the same layout
		// the face and image classes use in their own toString.
		str = name+" | "+image+" | "+detail+" | "+gender+" | "+function+" | "+id+" <<<\n";
		return str;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
