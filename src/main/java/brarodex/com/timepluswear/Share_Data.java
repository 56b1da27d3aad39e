package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /**
     * Writes the bitmap as a PNG file of that name in fileLocation. A null bitmap removes the
     * file, so a face without that layer does not get an old one back from read_image.
     */
    public static void save_image(String name, Bitmap bitmap) {
        File file = new File(fileLocation + name);
        if (bitmap == null) {
            file.delete();
            return;
        }
        file.getParentFile().mkdirs();
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Log.e("Share_Data", "save_image " + name + ": " + e.getMessage());
        }
    }

    /**
     * The PNG that save_image wrote under that name, or null when there is none.
     */
    public static Bitmap read_image(String name) {
        File file = new File(fileLocation + name);
        if (!file.exists())
            return null;
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /**
     * Writes the face XML to info.xml in the app's own files, where the watch face reads it back.
     */
    public static void save_xml(Context context, String xml_str) {
        try {
            FileOutputStream fos = context.openFileOutput("info.xml", Context.MODE_PRIVATE);
            fos.write(xml_str.getBytes());
            fos.close();
        } catch (IOException e) {
            Log.e("Share_Data", "save_xml: " + e.getMessage());
        }
    }
}
