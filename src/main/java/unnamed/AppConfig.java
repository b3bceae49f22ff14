package unnamed;

import android.graphics.Bitmap;

/**
 * Values shared between the screens. The Strings are fixed except imagePath; the Bitmaps hand an
 * image from one activity to the next and hold whatever the last writer left.
 */
public class AppConfig {
    /**
     * The app's id on the store, read by SaveShare for the share text.
     */
    public static String package_name = "fenvirio.gamephotoeditor";
    /**
     * The store page of this app, opened by MainActivity's rate buttons.
     */
    public static String storeUrl = "https://play.google.com/store/apps/details?id=" + package_name;
    /**
     * Folder under external storage that Image_Edit_Activity2 saves into and My_Creation_Activity
     * lists.
     */
    public static String folderName = "Game Photo Editor";
    /**
     * Absolute path of the last saved image. Null until Image_Edit_Activity2 saves one; SaveShare
     * reads it to show and share the file.
     */
    public static String imagePath;
    /**
     * Author name that SaveShare puts after "Created By" in the share text.
     */
    public static String createdBy = "Fenvirio";
    /**
     * Text that SaveShare sends with the image on the last share button.
     */
    public static String shareText = "Game Photo Editor";
    /**
     * The composed picture. ImageEditActivity sets it before starting Image_Edit_Activity2, which
     * shows it and replaces it with the final capture before saving.
     */
    public static Bitmap editedBitmap;
    /**
     * The cropped photo. CropActivity sets it before starting ImageEditActivity, which reads it in
     * onCreate.
     */
    public static Bitmap sourceBitmap;
}
