/*
 * Keeps two server URL strings as shared public constants.
 */
package ir.seltatec.order;

public class Constants {
    public static final String UPLOAD_URL = "http://shop.example/Manager/order/Insert/upload.php";
    public static final String IMAGES_URL = "http://192.168.94.1/AndroidImageUpload/getImages.php";
}
