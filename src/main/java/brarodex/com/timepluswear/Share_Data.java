package brarodex.com.timepluswear;

import android.os.Environment;

public class Share_Data {

    /**
     * Every endpoint below is built from this base.
     */
    public static final String url = "http://www.vendor.example/timeapps";

    public static final String xml_url=url + "/wear_store.php";
    public static final String WatchXML_url=url + "/recordWear.php";
    public static final String WatchPayment_url = url + "/payment.php";

    /**
     * Evaluated once, when the class loads.
     */
    public static final String sdCard=Environment.getExternalStorageDirectory().getPath()+"/";

    public static final String fileLocation=sdCard+".timewear/";
    public static final String shopFileLocation=fileLocation+"shop/";

    public static final String shop_item_info = "shop_items_info.xml";


    /**
     * Returns the text between the first <key> and the first </key>, or null if either is missing.
     * Tags must match exactly, with no attributes. Example: "<d_x>12</d_x>" with key "d_x" gives
     * "12". A closing tag that comes before the opening one makes substring throw.
     */
    public static String getXMLValueByKey(String xml_str, String key) {
        String temp_str = null;
        String key_start= "<"+key+">";
        String key_end= "</"+key+">";
        int index_start=xml_str.indexOf(key_start);
        int index_end=xml_str.indexOf(key_end);
        if(index_start>-1 && index_end >-1) {
            temp_str = xml_str.substring(index_start + key_start.length(), index_end);
        }
        return temp_str;
    }
}
