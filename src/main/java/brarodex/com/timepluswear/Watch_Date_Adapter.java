/*
 * Copies a Watch_Date's position and function into the fields it inherits from Watch_Image.
 */
package brarodex.com.timepluswear;

public class Watch_Date_Adapter extends Watch_Image{

    Watch_Date WD;
    public Watch_Date_Adapter(Watch_Date WD) {
        this.WD=WD;
        this.x=WD.x;
        this.y=WD.y;
        this.z=WD.z;
        this.function=WD.function;
        this.desc="d";
    }
}
