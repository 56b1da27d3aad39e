/*
 * Holds one positioned text element of a watch face, read from a flat XML string: x, y and z as
 * text, plus a function string giving font size, color and a format flag. Values are looked up by
 * tag name with Share_Data.getXMLValueByKey and kept as strings. The getters parse them on each
 * call and fall back to 0, null, black or false when a value is missing or malformed.
 */
package brarodex.com.timepluswear;

import android.graphics.Color;

public class Watch_Date {

    /**
     * Each holds raw tag text, or null when the tag is absent.
     */
    String x,y,z,function,desc;
    String parts[];

    public Watch_Date(){

        init_item();
    }

    public Watch_Date(String xml_str, String key){
        init_item(xml_str,key);
        // desc defaults to the key, so toString labels the item by it.
        desc=key;
    }

    public Watch_Date(String xml_str, String key, String desc){
        init_item(xml_str,key);
        this.desc = desc;
    }

    public void init_item(){
        x=null;
        y=null;
        z=null;
        function=null;
        desc=null;
        // An empty parts array keeps the font getters from indexing past its end.
        parts=new String[0];
    }

    /**
     * Reads key_x, key_y, key_z and key_function. function splits on '#' into font size, color and
     * a format flag. Example: "24#FF0000#Y" gives size 24, color FF0000 and format true. A missing
     * function gives no parts, so size 0 and no color.
     */
    public void init_item(String xml_str, String key){
        x=Share_Data.getXMLValueByKey(xml_str,key+"_x");
        y=Share_Data.getXMLValueByKey(xml_str,key+"_y");
        z=Share_Data.getXMLValueByKey(xml_str,key+"_z");
        function=Share_Data.getXMLValueByKey(xml_str,key+"_function");
        parts = function == null ? new String[0] : function.split("#");
    }

    @Override
    public String toString() {
        return desc+": "+x+","+y+" | "+z+" | "+getFontSize()+" | "+getFontColor()+" | "+getFontColor_int()+" | "+getFormat()+" <<<\n";
    }

    public int getX(){
        // Missing or non-numeric text gives 0 and a printed stack trace; getY and getZ work the
        // same way.
        int temp=0;
        try {
            temp = Integer.parseInt(x);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }
    public int getY(){
        int temp=0;
        try {
            temp = Integer.parseInt(y);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }
    public int getZ(){
        int temp=0;
        try {
            temp = Integer.parseInt(z);
        }catch (Exception e){
            e.printStackTrace();
        }
        return temp;
    }
    public int getFontSize(){
        String temp_str;
        int temp=0;
        if(parts.length>0) {
            temp_str = parts[0];
            try {
                temp = Integer.parseInt(temp_str);
            } catch (Exception e) {
            }
        }
        return temp;
    }
    public String getFontColor(){
        String fontColor=null;
        if(parts.length>1){
            fontColor=parts[1];
        }
        return fontColor;
    }
    public int getFontColor_int(){
        // The color text gets a # prefix. A null or unparseable color falls back to black.
        // Example: FF0000 becomes #FF0000, opaque red.
        int fontColor = Color.BLACK;
        try {
            fontColor = Color.parseColor("#" + getFontColor());
        }catch (Exception e){
        }
        return fontColor;
    }

    public Boolean getFormat(){
        if(parts.length>2){
            // Only Y, in either case, counts as true; any other third part gives false.
            return parts[2].equalsIgnoreCase("Y");
        }
        return false;
    }

}
