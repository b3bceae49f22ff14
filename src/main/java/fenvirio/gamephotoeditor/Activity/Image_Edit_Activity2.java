/*
 * Runs the last editing screen for a picture: the picture in AppConfig.editedBitmap is shown, and
 * the user can apply filter effects, pick an overlay, and add image stickers or text stickers made
 * in the inner TextDialog, all stacked inside saveFrame. The activity and the dialog share one set
 * of fields, so the dialog's widgets, the stickers list and activeSticker are read and written
 * from both sides. Every toolbar tap first takes the current sticker out of edit mode through
 * deselectListener. Saving draws saveFrame into a bitmap, trims its transparent border, writes it
 * as a JPEG, starts SaveShare, may show an interstitial and then closes this screen.
 */
package fenvirio.gamephotoeditor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import fenvirio.gamephotoeditor.R;
import fenvirio.gamephotoeditor.TextDemo.StickerView;
import fenvirio.gamephotoeditor.View.HorizontalListView;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.EffectFilters;
import unnamed.FontAdapter;
import unnamed.FontProvider;
import unnamed.InterstitialAd;
import unnamed.OnDeselectListener;
import unnamed.OverlayAdapter;
import unnamed.OverlayItem;
import unnamed.ShaderGenerator;
import unnamed.StickerAdapter;
import unnamed.TextureAdapter;

/**
 * Acts as the click handler for the toolbar buttons, the frame and every effect thumbnail. The
 * overlay and sticker lists get their adapters only when their panel is first opened, and again
 * each time it is reopened.
 */
public class Image_Edit_Activity2 extends AppCompatActivity implements View.OnClickListener {
    /**
     * editedImage shows the base picture and is the only view the filters change; overlayImage
     * shows the chosen overlay; the other five are toolbar buttons that onClick tells apart by id.
     */
    ImageView editedImage, overlayImage, effectButton, overlayButton, textButton, stickerButton, saveButton;
    /**
     * One thumbnail per filter; each shows its own filter and, on click, applies the same filter
     * to editedImage.
     */
    ImageView originalEffectImage, effectImage1, effectImage2, effectImage3, effectImage4, effectImage5, effectImage6, effectImage7, effectImage8,
            effectImage9, effectImage10, effectImage11, effectImage12, effectImage13, effectImage14, effectImage15;
    /**
     * saveFrame holds everything that ends up in the saved file, stickers included, as its
     * children; textFrame lives in the dialog and is drawn into the bitmap of a new text sticker.
     */
    FrameLayout saveFrame,textFrame;
    /**
     * effectList is the activity's filter panel; editLayer and dataLayer are dialog panels that
     * the dialog's onClick shows and hides in turn.
     */
    LinearLayout effectList,editLayer,dataLayer;
    ArrayList<OverlayItem> overlayItems;
    ArrayList<Integer> stickerIds;
    /**
     * overlayList and stickerList belong to the activity, textureList to the dialog.
     */
    HorizontalListView overlayList,stickerList,textureList;

    /**
     * Turns off edit mode on whichever sticker was last selected; with no sticker added yet,
     * activeSticker is null and nothing happens.
     */
    OnDeselectListener deselectListener = new OnDeselectListener() {

        @Override
        public void onDeselect() {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
        }
    };
  /**
   * These and the widget fields below are assigned in TextDialog.onCreate, so they stay null until
   * the first dialog is created, and each new dialog overwrites them.
   */
  TextView previewText,closeButton,doneButton;
  /**
   * Starts at 30 to match the size seek bar's starting progress.
   */
  int textSize = 30;
  ImageView colorPicButton,editTextButton,dismissButton,textureButton,backColorButton;
    /**
     * Starting colour for both colour pickers; no shown code changes it, so the pickers always
     * open on white.
     */
    private int pickedColor = Color.WHITE;
    /**
     * Set by the random shader button, together with the two sizes below.
     */
    private Shader textShader;
    private int textWidth;
    private int textHeight;
    private ShaderGenerator shaderFactory;
    /**
     * Asset paths such as "folder/file" filled by loadTextures; position i in the texture list
     * reads entry i.
     */
    private ArrayList<String> texturePaths;
    private StickerAdapter stickerAdapter;
    private FontAdapter fontAdapter;
    private TextureAdapter textureAdapter;
    private EditText textInput;
    private Random random = new Random();
    /**
     * The sticker now in edit mode; null until the first sticker is added.
     */
    private StickerView activeSticker;
    /**
     * Drawable id of the sticker last picked from the sticker list.
     */
    private Integer selectedSticker;
    /**
     * Both image and text stickers in the order they were added; onTop moves an entry to the end.
     */
    private ArrayList<View> stickers = new ArrayList<>();
    private ArrayList<Typeface> fonts;
    /**
     * Trimmed drawing of the dialog's textFrame; set right before addSticker reads it.
     */
    public Bitmap textBitmap;
    public String originalText;
    /**
     * Text last confirmed with the Done button; the random shader button puts it back on the
     * preview.
     */
    public String currentText;
    private SeekBar sizeSeekBar, opacitySeekBar;
    private Spinner fontSpinner;
    private RadioGroup styleGroup;
    /**
     * A new dialog is made each time the text button is tapped.
     */
    private TextDialog textDialog;
    /**
     * Created and first loaded in onCreate; loadAd needs it assigned before it runs.
     */
    private InterstitialAd interstitialAd;

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size, then trims the fully
     * transparent border. The view must be laid out, since Bitmap.createBitmap rejects a width or
     * height of zero. The result is null when no pixel has any alpha.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return cropToContent(bitmap);
    }

    /**
     * Reads AppConfig.editedBitmap, which the previous screen must have set, into editedImage, and
     * registers this activity as the click handler for the toolbar and the frame.
     */
    private void findViews() {
        saveFrame = (FrameLayout) findViewById(R.id.save_frame);
        editedImage = (ImageView) findViewById(R.id.edited_image);
        editedImage.setImageBitmap(AppConfig.editedBitmap);
        overlayImage = (ImageView) findViewById(R.id.overlay_image);

        effectButton = (ImageView) findViewById(R.id.btn_effect);
        effectButton.setOnClickListener(this);
        overlayButton = (ImageView) findViewById(R.id.btn_overlay);
        overlayButton.setOnClickListener(this);
        textButton = (ImageView) findViewById(R.id.btn_text);
        textButton.setOnClickListener(this);
        stickerButton = (ImageView) findViewById(R.id.btn_sticker);
        stickerButton.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        // A tap on empty frame space ends sticker editing, through the save_frame case in onClick.
        saveFrame.setOnClickListener(this);
        effectList = (LinearLayout) findViewById(R.id.effect_list);
        overlayList = (HorizontalListView) findViewById(R.id.fmoverlay);
        stickerList = (HorizontalListView) findViewById(R.id.stickerlist);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into AppConfig.folderName under external storage,
     * creating the folder if needed. The name is the current time to the second
     * (yyyyMMdd_HHmmss.jpeg), so two saves within the same second write to the same file and the
     * second one overwrites it. Returns whether the write completed; a failure is printed and
     * toasted. The "Image Saved" toast appears only after a completed write.
     */
    private boolean saveImage(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        final File storageDir = Environment.getExternalStorageDirectory();
        File folder = new File(storageDir.getAbsolutePath() + "/" + AppConfig.folderName);
        // The result of mkdirs is not checked; if the folder cannot be made, the write below fails
        // into the catch block.
        folder.mkdirs();
        final String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File imageFile = new File(folder, fileName);
        imageFile.renameTo(imageFile);
        String uri = "file://" + storageDir.getAbsolutePath() + "/" + AppConfig.folderName + "/" + fileName;
        // imagePath takes the new name before the write, so it holds that name even when the write
        // fails.
        AppConfig.imagePath = storageDir.getAbsolutePath() + "/" + AppConfig.folderName + "/" + fileName;
        Log.d("cache uri=", uri);
        // Any exception inside the block lands in the catch and gives false. That includes a null
        // bitmap, where compress is called on null.
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
            sendBroadcast(intent);

            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Binds all sixteen thumbnails and draws the matching filter on each. The nth thumbnail uses
     * applyEffectn here, and onClick applies the same call to editedImage, so the preview and the
     * result stay paired.
     */
    private void findEffectViews() {
        originalEffectImage = (ImageView) findViewById(R.id.ef_original);
        originalEffectImage.setOnClickListener(this);
        effectImage1 = (ImageView) findViewById(R.id.ef1);
        effectImage1.setOnClickListener(this);
        effectImage2 = (ImageView) findViewById(R.id.ef2);
        effectImage2.setOnClickListener(this);
        effectImage3 = (ImageView) findViewById(R.id.ef3);
        effectImage3.setOnClickListener(this);
        effectImage4 = (ImageView) findViewById(R.id.ef4);
        effectImage4.setOnClickListener(this);
        effectImage5 = (ImageView) findViewById(R.id.ef5);
        effectImage5.setOnClickListener(this);
        effectImage6 = (ImageView) findViewById(R.id.ef6);
        effectImage6.setOnClickListener(this);
        effectImage7 = (ImageView) findViewById(R.id.ef7);
        effectImage7.setOnClickListener(this);
        effectImage8 = (ImageView) findViewById(R.id.ef8);
        effectImage8.setOnClickListener(this);
        effectImage9 = (ImageView) findViewById(R.id.ef9);
        effectImage9.setOnClickListener(this);
        effectImage10 = (ImageView) findViewById(R.id.ef10);
        effectImage10.setOnClickListener(this);
        effectImage11 = (ImageView) findViewById(R.id.ef11);
        effectImage11.setOnClickListener(this);
        effectImage12 = (ImageView) findViewById(R.id.ef12);
        effectImage12.setOnClickListener(this);
        effectImage13 = (ImageView) findViewById(R.id.ef13);
        effectImage13.setOnClickListener(this);
        effectImage14 = (ImageView) findViewById(R.id.ef14);
        effectImage14.setOnClickListener(this);
        effectImage15 = (ImageView) findViewById(R.id.ef15);
        effectImage15.setOnClickListener(this);

        EffectFilters.applyOriginal(originalEffectImage);
        EffectFilters.applyEffect1(effectImage1);
        EffectFilters.applyEffect2(effectImage2);
        EffectFilters.applyEffect3(effectImage3);
        EffectFilters.applyEffect4(effectImage4);
        EffectFilters.applyEffect5(effectImage5);
        EffectFilters.applyEffect6(effectImage6);
        EffectFilters.applyEffect7(effectImage7);
        EffectFilters.applyEffect8(effectImage8);
        EffectFilters.applyEffect9(effectImage9);
        EffectFilters.applyEffect10(effectImage10);
        EffectFilters.applyEffect11(effectImage11);
        EffectFilters.applyEffect12(effectImage12);
        EffectFilters.applyEffect13(effectImage13);
        EffectFilters.applyEffect14(effectImage14);
        EffectFilters.applyEffect15(effectImage15);
    }

    /**
     * Runs each time the sticker panel is opened, and rebuilds the id list and the adapter from
     * scratch.
     */
    private void setupStickers() {
        loadStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap makes a new StickerView, so tapping the same thumbnail twice adds two
                // stickers.
                final StickerView sticker = new StickerView(Image_Edit_Activity2.this);
                selectedSticker = stickerIds.get(i);
                sticker.setImageResource(selectedSticker);
                // The listener captures this one sticker, so onDelete removes exactly the view it
                // was made for.
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDelete() {
                        // Removes the sticker from the ordering list and from the frame, so it no
                        // longer appears in a save.
                        stickers.remove(sticker);
                        saveFrame.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView view1) {
                        // Moves edit mode from the current sticker to the one the user touched.
                        activeSticker.setInEdit(false);
                        activeSticker = view1;
                        activeSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView view1) {
                        // Moves the sticker to the end of the stickers list; a sticker already
                        // last is left alone. Example: in [A, B, C], onTop(A) gives [B, C, A].
                        int position = stickers.indexOf(view1);
                        if (position == stickers.size() - 1) {
                            return;
                        }
                        StickerView oSticker = (StickerView) stickers.remove(position);
                        stickers.add(stickers.size(), oSticker);
                    }
                });
                // Each sticker view fills the whole frame, and as the newest child of the
                // FrameLayout it is drawn above the earlier ones.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                saveFrame.addView(sticker, params);
                stickers.add(sticker);
                // The new sticker becomes the active one, and the one before it leaves edit mode.
                selectSticker(sticker);
            }

            // Same hand-over as the dialog's selectSticker: clear edit mode on the old active
            // sticker, if any, then set it on the new one.
            private void selectSticker(StickerView sticker) {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }
        });
    }

    /**
     * Builds a new list on every call. The order of the adds is the order shown in the sticker
     * list, and position i maps to stickerIds.get(i) in the click handler.
     */
    private void loadStickerIds() {
        stickerIds = new ArrayList<>();
        stickerIds.add(new Integer(R.drawable.stick_1));
        stickerIds.add(new Integer(R.drawable.stick_2));
        stickerIds.add(new Integer(R.drawable.stick_3));
        stickerIds.add(new Integer(R.drawable.stick_4));
        stickerIds.add(new Integer(R.drawable.stick_138));
        stickerIds.add(new Integer(R.drawable.stick_139));
        stickerIds.add(new Integer(R.drawable.stick_140));
        stickerIds.add(new Integer(R.drawable.stick_141));
        stickerIds.add(new Integer(R.drawable.stick_142));
        stickerIds.add(new Integer(R.drawable.stick_5));
        stickerIds.add(new Integer(R.drawable.stick_6));
        stickerIds.add(new Integer(R.drawable.stick_7));
        stickerIds.add(new Integer(R.drawable.stick_8));
        stickerIds.add(new Integer(R.drawable.stick_17));
        stickerIds.add(new Integer(R.drawable.stick_18));
        stickerIds.add(new Integer(R.drawable.stick_19));
        stickerIds.add(new Integer(R.drawable.stick_20));
        stickerIds.add(new Integer(R.drawable.stick_21));
        stickerIds.add(new Integer(R.drawable.stick_22));
        stickerIds.add(new Integer(R.drawable.stick_23));
        stickerIds.add(new Integer(R.drawable.stick_24));
        stickerIds.add(new Integer(R.drawable.stick_25));
        stickerIds.add(new Integer(R.drawable.stick_26));
        stickerIds.add(new Integer(R.drawable.stick_27));
        stickerIds.add(new Integer(R.drawable.stick_9));
        stickerIds.add(new Integer(R.drawable.stick_10));
        stickerIds.add(new Integer(R.drawable.stick_11));
        stickerIds.add(new Integer(R.drawable.stick_12));
        stickerIds.add(new Integer(R.drawable.stick_13));
        stickerIds.add(new Integer(R.drawable.stick_14));
        stickerIds.add(new Integer(R.drawable.stick_15));
        stickerIds.add(new Integer(R.drawable.stick_16));
        stickerIds.add(new Integer(R.drawable.stick_28));
        stickerIds.add(new Integer(R.drawable.stick_29));
        stickerIds.add(new Integer(R.drawable.stick_30));
        stickerIds.add(new Integer(R.drawable.stick_31));
        stickerIds.add(new Integer(R.drawable.stick_32));
        stickerIds.add(new Integer(R.drawable.stick_33));
        stickerIds.add(new Integer(R.drawable.stick_34));
        stickerIds.add(new Integer(R.drawable.stick_35));
        stickerIds.add(new Integer(R.drawable.stick_36));
        stickerIds.add(new Integer(R.drawable.stick_37));
        stickerIds.add(new Integer(R.drawable.stick_38));
        stickerIds.add(new Integer(R.drawable.stick_39));
        stickerIds.add(new Integer(R.drawable.stick_51));
        stickerIds.add(new Integer(R.drawable.stick_52));
        stickerIds.add(new Integer(R.drawable.stick_53));
        stickerIds.add(new Integer(R.drawable.stick_54));
        stickerIds.add(new Integer(R.drawable.stick_55));
        stickerIds.add(new Integer(R.drawable.stick_56));
        stickerIds.add(new Integer(R.drawable.stick_57));
        stickerIds.add(new Integer(R.drawable.stick_58));
        stickerIds.add(new Integer(R.drawable.stick_59));
        stickerIds.add(new Integer(R.drawable.stick_60));
        stickerIds.add(new Integer(R.drawable.stick_61));
        stickerIds.add(new Integer(R.drawable.stick_62));
        stickerIds.add(new Integer(R.drawable.stick_63));
        stickerIds.add(new Integer(R.drawable.stick_64));
        stickerIds.add(new Integer(R.drawable.stick_65));
        stickerIds.add(new Integer(R.drawable.stick_66));
        stickerIds.add(new Integer(R.drawable.stick_67));
        stickerIds.add(new Integer(R.drawable.stick_68));
        stickerIds.add(new Integer(R.drawable.stick_69));
        stickerIds.add(new Integer(R.drawable.stick_70));
        stickerIds.add(new Integer(R.drawable.stick_71));
        stickerIds.add(new Integer(R.drawable.stick_72));
        stickerIds.add(new Integer(R.drawable.stick_73));
        stickerIds.add(new Integer(R.drawable.stick_74));
        stickerIds.add(new Integer(R.drawable.stick_75));
        stickerIds.add(new Integer(R.drawable.stick_76));
        stickerIds.add(new Integer(R.drawable.stick_77));
        stickerIds.add(new Integer(R.drawable.stick_78));
        stickerIds.add(new Integer(R.drawable.stick_40));
        stickerIds.add(new Integer(R.drawable.stick_41));
        stickerIds.add(new Integer(R.drawable.stick_42));
        stickerIds.add(new Integer(R.drawable.stick_43));
        stickerIds.add(new Integer(R.drawable.stick_44));
        stickerIds.add(new Integer(R.drawable.stick_45));
        stickerIds.add(new Integer(R.drawable.stick_46));
        stickerIds.add(new Integer(R.drawable.stick_47));
        stickerIds.add(new Integer(R.drawable.stick_48));
        stickerIds.add(new Integer(R.drawable.stick_49));
        stickerIds.add(new Integer(R.drawable.stick_50));
        stickerIds.add(new Integer(R.drawable.stick_79));
        stickerIds.add(new Integer(R.drawable.stick_80));
        stickerIds.add(new Integer(R.drawable.stick_81));
        stickerIds.add(new Integer(R.drawable.stick_82));
        stickerIds.add(new Integer(R.drawable.stick_83));
        stickerIds.add(new Integer(R.drawable.stick_84));
        stickerIds.add(new Integer(R.drawable.stick_85));
        stickerIds.add(new Integer(R.drawable.stick_86));
        stickerIds.add(new Integer(R.drawable.stick_87));
        stickerIds.add(new Integer(R.drawable.stick_88));
        stickerIds.add(new Integer(R.drawable.stick_89));
        stickerIds.add(new Integer(R.drawable.stick_90));
        stickerIds.add(new Integer(R.drawable.stick_91));
        stickerIds.add(new Integer(R.drawable.stick_92));
        stickerIds.add(new Integer(R.drawable.stick_93));
        stickerIds.add(new Integer(R.drawable.stick_94));
        stickerIds.add(new Integer(R.drawable.stick_95));
        stickerIds.add(new Integer(R.drawable.stick_96));
        stickerIds.add(new Integer(R.drawable.stick_97));
        stickerIds.add(new Integer(R.drawable.stick_98));
        stickerIds.add(new Integer(R.drawable.stick_99));
        stickerIds.add(new Integer(R.drawable.stick_100));
        stickerIds.add(new Integer(R.drawable.stick_107));
        stickerIds.add(new Integer(R.drawable.stick_108));
        stickerIds.add(new Integer(R.drawable.stick_109));
        stickerIds.add(new Integer(R.drawable.stick_110));
        stickerIds.add(new Integer(R.drawable.stick_111));
        stickerIds.add(new Integer(R.drawable.stick_112));
        stickerIds.add(new Integer(R.drawable.stick_113));
        stickerIds.add(new Integer(R.drawable.stick_114));
        stickerIds.add(new Integer(R.drawable.stick_115));
        stickerIds.add(new Integer(R.drawable.stick_116));
        stickerIds.add(new Integer(R.drawable.stick_117));
        stickerIds.add(new Integer(R.drawable.stick_118));
        stickerIds.add(new Integer(R.drawable.stick_119));
        stickerIds.add(new Integer(R.drawable.stick_120));
        stickerIds.add(new Integer(R.drawable.stick_121));
        stickerIds.add(new Integer(R.drawable.stick_122));
        stickerIds.add(new Integer(R.drawable.stick_123));
        stickerIds.add(new Integer(R.drawable.stick_124));
        stickerIds.add(new Integer(R.drawable.stick_125));
        stickerIds.add(new Integer(R.drawable.stick_126));
        stickerIds.add(new Integer(R.drawable.stick_101));
        stickerIds.add(new Integer(R.drawable.stick_102));
        stickerIds.add(new Integer(R.drawable.stick_103));
        stickerIds.add(new Integer(R.drawable.stick_104));
        stickerIds.add(new Integer(R.drawable.stick_105));
        stickerIds.add(new Integer(R.drawable.stick_106));
        stickerIds.add(new Integer(R.drawable.stick_127));
        stickerIds.add(new Integer(R.drawable.stick_128));
        stickerIds.add(new Integer(R.drawable.stick_129));
        stickerIds.add(new Integer(R.drawable.stick_130));
        stickerIds.add(new Integer(R.drawable.stick_131));
        stickerIds.add(new Integer(R.drawable.stick_132));
        stickerIds.add(new Integer(R.drawable.stick_133));
        stickerIds.add(new Integer(R.drawable.stick_134));
        stickerIds.add(new Integer(R.drawable.stick_135));
        stickerIds.add(new Integer(R.drawable.stick_136));
        stickerIds.add(new Integer(R.drawable.stick_137));
        stickerIds.add(new Integer(R.drawable.stick_143));
        stickerIds.add(new Integer(R.drawable.stick_144));
        stickerIds.add(new Integer(R.drawable.stick_145));
    }


    /**
     * Rebuilt each time the overlay panel opens. Each item pairs a thumbnail drawable with the
     * drawable shown over the picture. Position 0 pairs R.drawable.none with R.drawable.trans, so
     * picking it replaces the overlay with that drawable.
     */
    private void setupOverlays() {
        overlayItems = new ArrayList<>();
        overlayItems.add(new OverlayItem(R.drawable.none, R.drawable.trans));
        overlayItems.add(new OverlayItem(R.drawable.t1, R.drawable.o_1));
        overlayItems.add(new OverlayItem(R.drawable.t2, R.drawable.o_2));
        overlayItems.add(new OverlayItem(R.drawable.t3, R.drawable.o_3));
        overlayItems.add(new OverlayItem(R.drawable.t4, R.drawable.o_4));
        overlayItems.add(new OverlayItem(R.drawable.t5, R.drawable.o_5));
        overlayItems.add(new OverlayItem(R.drawable.t6, R.drawable.o_6));
        overlayItems.add(new OverlayItem(R.drawable.t7, R.drawable.o_7));
        overlayItems.add(new OverlayItem(R.drawable.t8, R.drawable.o_8));
        overlayItems.add(new OverlayItem(R.drawable.t9, R.drawable.o_9));
        overlayItems.add(new OverlayItem(R.drawable.t10, R.drawable.o_10));
        overlayItems.add(new OverlayItem(R.drawable.t11, R.drawable.o_11));
        overlayItems.add(new OverlayItem(R.drawable.t12, R.drawable.o_12));
        overlayItems.add(new OverlayItem(R.drawable.t13, R.drawable.o_13));
        overlayItems.add(new OverlayItem(R.drawable.t14, R.drawable.o_14));
        overlayItems.add(new OverlayItem(R.drawable.t15, R.drawable.o_15));

        OverlayAdapter overlayAdapter = new OverlayAdapter(this, overlayItems);
        overlayList.setAdapter(overlayAdapter);
        overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i in the list reads overlayItems.get(i), so the list order and the
                // drawn order stay the same.
                int overlayResourceId = overlayItems.get(i).getOverlayResId();
                overlayImage.setImageResource(overlayResourceId);
            }
        });
    }

    /**
     * The order matters. The frame is captured while the activity is still showing. The result
     * replaces AppConfig.editedBitmap before SaveShare is started. finish() comes last, so the
     * capture and the write both run on live views. A failed write keeps the editor open.
     */
    private void saveAndShare() {
        Log.v("TAG", "saveImageInCache is called");
        // If the frame has no pixel with alpha, captureView gives null. editedBitmap is then null,
        // saveImage fails in its catch, and the method returns with the editor still open.
        AppConfig.editedBitmap = captureView(saveFrame);
        if (!saveImage(AppConfig.editedBitmap)) {
            return;
        }
        // SaveShare is started only after a completed write, so the path it may read from
        // AppConfig.imagePath names a file that exists.
        startActivity(new Intent(this, SaveShare.class));

        showInterstitial();
        finish();
    }

    /**
     * Builds the interstitial for the string resource R.string.interstitial_full_screen. The
     * onAdClosed callback calls loadAd again, so a new request goes out each time it fires;
     * onAdLoaded and onAdFailedToLoad do nothing.
     */
    private InterstitialAd createInterstitial() {
        // Called once from onCreate; the same object is reused for every later request.
        InterstitialAd result = new InterstitialAd(this);
        result.setAdUnitId(getString(R.string.interstitial_full_screen));
        result.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onAdClosed() {
                // Requests a new ad after each close, so a later save has one ready.
                loadAd();
            }
        });
        return result;
    }

    private void loadAd() {
        // Reads the interstitialAd field, so that field must be set first; onCreate assigns it
        // before the first call.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Runs only when interstitialAd exists and its isLoaded() returns true; otherwise saving goes
     * on without it.
     */
    private void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Sets the layout, makes the window fullscreen, starts the first ad request, then binds the
     * views and draws the filter thumbnails. The views must be bound after setContentView, since
     * findViewById searches the current layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image__edit_2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        interstitialAd = createInterstitial();
        loadAd();
        findViews();
        findEffectViews();
    }

    /**
     * Finds the smallest rectangle holding every pixel whose alpha is above zero and copies it
     * out. Each pixel is read with getPixel, so the cost grows with width times height. The
     * starting values put top and left past the far edge and bottom and right at -1, so the first
     * opaque pixel sets all four.
     */
    Bitmap cropToContent(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int topY = height, bottomY = -1, leftX = width, rightX = -1;
        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // The shift moves the alpha byte to the bottom, and the 0xff mask removes the sign
                // bits the shift copies in. Example: 0x80FF0000 gives 0x80, which is 128 and
                // counts as opaque.
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    // This pixel is not fully transparent. Consider it as part of non-transparent region.
                    if (x < leftX) {
                        leftX = x;
                    }
                    if (x > rightX) {
                        rightX = x;
                    }
                    if (y < topY) {
                        topY = y;
                    }
                    if (y > bottomY) {
                        bottomY = y;
                    }
                }
            }
        }

        // With no opaque pixel, rightX stays -1 while leftX stays at width, so this test sends
        // back null.
        if (rightX < leftX || bottomY < topY) {
            // There are no non-transparent parts in the Bitmap
            return null;
        }

        // Pick only the non-transparent part of the Bitmap
        return Bitmap.createBitmap(bitmap, leftX, topY, rightX - leftX + 1, bottomY - topY + 1);
    }

    /**
     * Hides the filter, overlay and sticker panels together; the text and save actions use it
     * before they start.
     */
    public void hideOverlayPanels() {
        effectList.setVisibility(View.GONE);
        overlayList.setVisibility(View.GONE);
        stickerList.setVisibility(View.GONE);
    }

    /**
     * Toolbar buttons first end sticker editing, then hide the other panels and toggle their own,
     * so at most one of the three panels is open after any toolbar tap. Effect thumbnails only
     * change editedImage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_frame:
                deselectListener.onDeselect();
                break;
            case R.id.btn_effect:
                deselectListener.onDeselect();
                overlayList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                // A second tap on the same button closes its panel.
                if (effectList.getVisibility() == View.VISIBLE) {
                    effectList.setVisibility(View.GONE);
                } else {
                    effectList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_overlay:
                deselectListener.onDeselect();
                effectList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                if (overlayList.getVisibility() == View.VISIBLE) {
                    overlayList.setVisibility(View.GONE);
                } else {
                    // The adapter is built only when the panel is being opened, not when it is
                    // being closed.
                    setupOverlays();
                    overlayList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_text:
                deselectListener.onDeselect();
                hideOverlayPanels();
                // The new dialog's onCreate rebinds every shared dialog field to its own views.
                textDialog = new TextDialog(this);
                // A transparent window background leaves only the dialog layout's own drawing
                // visible.
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();
                break;
            case R.id.btn_sticker:
                deselectListener.onDeselect();
                overlayList.setVisibility(View.GONE);
                effectList.setVisibility(View.GONE);
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    setupStickers();
                    stickerList.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_save:
                deselectListener.onDeselect();
                hideOverlayPanels();
                // Panels are hidden and editing is ended before the frame is drawn, so the capture
                // shows the frame as it is after those changes.
                saveAndShare();
                break;
            // Filters act only on editedImage; the overlay and the stickers in saveFrame keep
            // their look.
            case R.id.ef_original:
                EffectFilters.applyOriginal(editedImage);
                break;
            case R.id.ef1:
                EffectFilters.applyEffect1(editedImage);
                break;
            case R.id.ef2:
                EffectFilters.applyEffect2(editedImage);
                break;
            case R.id.ef3:
                EffectFilters.applyEffect3(editedImage);
                break;
            case R.id.ef4:
                EffectFilters.applyEffect4(editedImage);
                break;
            case R.id.ef5:
                EffectFilters.applyEffect5(editedImage);
                break;
            case R.id.ef6:
                EffectFilters.applyEffect6(editedImage);
                break;
            case R.id.ef7:
                EffectFilters.applyEffect7(editedImage);
                break;
            case R.id.ef8:
                EffectFilters.applyEffect8(editedImage);
                break;
            case R.id.ef9:
                EffectFilters.applyEffect9(editedImage);
                break;
            case R.id.ef10:
                EffectFilters.applyEffect10(editedImage);
                break;
            case R.id.ef11:
                EffectFilters.applyEffect11(editedImage);
                break;
            case R.id.ef12:
                EffectFilters.applyEffect12(editedImage);
                break;
            case R.id.ef13:
                EffectFilters.applyEffect13(editedImage);
                break;
            case R.id.ef14:
                EffectFilters.applyEffect14(editedImage);
                break;
            case R.id.ef15:
                EffectFilters.applyEffect15(editedImage);
                break;
        }
    }

    /**
     * Lets the user type text, style it in a preview, then turn the preview into a sticker on the
     * activity's frame. The flow is: type and tap Done, which copies the text into previewText;
     * set font, size, texture, shader, emboss and colours on previewText; then tap close, which
     * draws textFrame into textBitmap, adds the sticker and dismisses. As a non-static inner
     * class, the dialog works directly on the activity's fields.
     */
    public class TextDialog extends Dialog implements android.view.View.OnClickListener {
        /**
         * Used for the input method service, toasts, fonts and the shader generator.
         */
        public Activity hostActivity;

        public TextDialog(Activity a) {
            super(a);
            hostActivity = a;
        }

        /**
         * Same drawing as the activity's captureView, but the trim is done by the dialog's own
         * cropToContent.
         */
        private Bitmap captureView(View view) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return cropToContent(bitmap);
        }

        /**
         * Stores the typed text for the random shader button, shows it in the preview, then clears
         * the input so the next edit starts blank.
         */
        private void applyText() {
            currentText = textInput.getText().toString();
            previewText.setText(textInput.getText().toString());
            textInput.getText().clear();
        }

        /**
         * Lists the files in the given assets folder and stores each as "folder/file", the form
         * that AssetManager.open accepts. An IOException leaves the list with whatever was added
         * before it. A null listing leaves the list empty.
         */
        private void loadTextures(String textures) {
            texturePaths = new ArrayList<>();
            texturePaths.clear();
            AssetManager assets = getResources().getAssets();
            String[] texturePathsArray;

            try {
                texturePathsArray = assets.list(textures);
                if (texturePathsArray != null) {
                    for (int i = 0; i < texturePathsArray.length; i++) {
                        texturePaths.add(textures + "/" + texturePathsArray[i]);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Clears edit mode on the old sticker, if there is one, and gives it to the new sticker.
         */
        private void selectSticker(StickerView sticker) {
            if (activeSticker != null) {
                activeSticker.setInEdit(false);
            }
            activeSticker = sticker;
            activeSticker.setInEdit(true);
        }

        /**
         * Opens a circular colour wheel that starts on pickedColor; only the ok button changes
         * anything.
         */
        private void pickBackColor() {
            ColorPickerDialogBuilder.with(Image_Edit_Activity2.this)
                    .initialColor(pickedColor).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }

                    }
                    )
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Handle result
                            previewText.getPaint().setMaskFilter(null);
                            previewText.getPaint().setShader(null);
                            // Colours the preview's background, which is part of textFrame and so
                            // ends up in the sticker.
                            previewText.setBackgroundColor(selectedColor);
                            if (allColors == null) return;

                            StringBuilder builder = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (builder == null)
                                    builder = new StringBuilder("Color List:");
                                builder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                    )
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }
                    )
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build().show();

        }

        /**
         * REPEAT tiling in both directions lets a small texture cover text of any size. The
         * preview is moved to a software layer before its paint gets the shader, as the random
         * shader button also does.
         */
        private void applyTexture(Bitmap bitmap) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            previewText.getPaint().setShader(shader);
        }

        /**
         * The shader is cleared first because a Paint with a shader ignores its own colour except
         * for alpha, so without that step the new text colour would not show.
         */
        private void pickTextColor() {
            ColorPickerDialogBuilder.with(Image_Edit_Activity2.this)
                    .initialColor(pickedColor).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }

                    }
                    )
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Handle result
                            previewText.getPaint().setMaskFilter(null);
                            // Clearing the shader also drops any texture chosen earlier; the
                            // emboss is dropped by the line above.
                            previewText.getPaint().setShader(null);
                            previewText.setTextColor(selectedColor);
                            if (allColors == null) return;

                            StringBuilder builder = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (builder == null)
                                    builder = new StringBuilder("Color List:");
                                builder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                    )
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    }
                    )
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build().show();
        }

        /**
         * Reads textBitmap, so the caller must set it first; the close case does this right before
         * the call. The text sticker joins the same stickers list and frame as image stickers and
         * gets the same delete, edit and bring-to-top handling.
         */
        private void addSticker() {
            final StickerView sticker = new StickerView(Image_Edit_Activity2.this);
            sticker.setBitmap(textBitmap);
            sticker.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDelete() {
                    stickers.remove(sticker);
                    saveFrame.removeView(sticker);
                }

                @Override
                public void onEdit(StickerView view) {
                    activeSticker.setInEdit(false);
                    activeSticker = view;
                    activeSticker.setInEdit(true);
                }

                @Override
                public void onTop(StickerView view) {
                    int position = stickers.indexOf(view);
                    if (position == stickers.size() - 1) {
                        return;
                    }
                    StickerView oSticker = (StickerView) stickers.remove(position);
                    stickers.add(stickers.size(), oSticker);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            saveFrame.addView(sticker, params);
            stickers.add(sticker);
            selectSticker(sticker);
        }

        /**
         * The 24 fonts are added in the same order the spinner handler maps positions to, so
         * position i shows font i+1 in both the list and the preview.
         */
        private void loadFonts() {
            fonts = new ArrayList<>();
            fonts.add(FontProvider.getFont1(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont2(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont3(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont4(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont5(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont6(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont7(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont8(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont9(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont10(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont11(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont12(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont13(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont14(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont15(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont16(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont17(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont18(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont19(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont20(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont21(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont22(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont23(Image_Edit_Activity2.this.getApplicationContext()));
            fonts.add(FontProvider.getFont24(Image_Edit_Activity2.this.getApplicationContext()));
        }

        /**
         * Same bounding-box trim as the activity's cropToContent: pixels with alpha 0 are dropped
         * from the edges, and null comes back when none is left. Example: in a 4x3 bitmap where
         * only (1,1) and (2,1) have alpha, left is 1, right 2, top and bottom 1, so a 2x1 bitmap
         * is cut from (1,1).
         */
        Bitmap cropToContent(Bitmap bitmap) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int topY = height, bottomY = -1, leftX = width, rightX = -1;
            for (int y = 0; y < bitmap.getHeight(); ++y) {
                for (int x = 0; x < bitmap.getWidth(); ++x) {
                    if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                        // This pixel is not fully transparent. Consider it as part of non-transparent region.
                        if (x < leftX) {
                            leftX = x;
                        }
                        if (x > rightX) {
                            rightX = x;
                        }
                        if (y < topY) {
                            topY = y;
                        }
                        if (y > bottomY) {
                            bottomY = y;
                        }
                    }
                }
            }

            if (rightX < leftX || bottomY < topY) {
                // There are no non-transparent parts in the Bitmap
                return null;
            }

            // Pick only the non-transparent part of the Bitmap
            return Bitmap.createBitmap(bitmap, leftX, topY, rightX - leftX + 1, bottomY - topY + 1);
        }

        /**
         * Handles Done, edit, the two colour buttons and close; any other id does nothing.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ed_done:
                    // An empty input keeps the edit layer open and shows an error on the field.
                    if (textInput.getText().toString().isEmpty()) {
                        textInput.setError("Please Enter Text");
                    } else {

                        // Hides the soft keyboard using the Done button's window token.
                        InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(doneButton.getWindowToken(), 0);
                        // Swaps the typing layer for the styling layer and hides the dismiss
                        // button.
                        editLayer.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        dismissButton.setVisibility(View.GONE);
                        dataLayer.setVisibility(View.VISIBLE);
                        applyText();
                    }
                    break;

                // Goes back to typing. The close button is hidden here, so a sticker can only be
                // made after Done is tapped again.
                case R.id.edittxt:
                    editLayer.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    dataLayer.setVisibility(View.GONE);
                    break;

                case R.id.colorpic:
                    // Both colour pickers need text in the preview, because an empty preview would
                    // be drawn with no visible result.
                    if (previewText.getText().toString().isEmpty()) {
                        Toast.makeText(hostActivity,"Text Is Not Found, Please Insert Text First.",Toast.LENGTH_LONG).show();
                    } else {
                        pickTextColor();
                    }
                    break;
                case R.id.text_back_color:
                    if (previewText.getText().toString().isEmpty()) {
                        Toast.makeText(hostActivity,"Text Is Not Found, Please Insert Text First.",Toast.LENGTH_LONG).show();
                    } else {
                        pickBackColor();
                    }
                    break;
                // The drawing happens before dismiss while textFrame is still laid out, and
                // addSticker comes after so textBitmap is ready.
                case R.id.dailog_close:
                    textBitmap = captureView(textFrame);
                    addSticker();
                    dismiss();
                    break;

                default:
                    break;
            }
        }

        /**
         * Binds every shared dialog field to this dialog's views and attaches the handlers for
         * textures, fonts, size, random shader, emboss style and dismiss.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, since window features cannot be requested once
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

            setContentView(R.layout.custom_dailog);

            textInput = (EditText) findViewById(R.id.ET_text);
            editLayer = (LinearLayout) findViewById(R.id.ll_Editlayer);
            doneButton = (TextView) findViewById(R.id.ed_done);
            doneButton.setOnClickListener(this);
            previewText = (TextView) findViewById(R.id.TV_Text);
            closeButton = (TextView) findViewById(R.id.dailog_close);
            colorPicButton = (ImageView) findViewById(R.id.colorpic);
            backColorButton = (ImageView) findViewById(R.id.text_back_color);
            closeButton.setOnClickListener(this);
            colorPicButton.setOnClickListener(this);
            backColorButton.setOnClickListener(this);
            editTextButton = (ImageView) findViewById(R.id.edittxt);
            editTextButton.setOnClickListener(this);
            // The view with id btn starts the random shader, through the listener set further
            // down.
            textureButton = (ImageView) findViewById(R.id.btn);
            styleGroup = (RadioGroup) findViewById(R.id.rg);
            textFrame = (FrameLayout) findViewById(R.id.FLText);
            dataLayer = (LinearLayout) findViewById(R.id.setdata);
            dismissButton = (ImageView) findViewById(R.id.imageView1);
            opacitySeekBar = (SeekBar) findViewById(R.id.opacity1);

            textureList = (HorizontalListView) findViewById(R.id.hlvTexture);
            closeButton.setVisibility(View.VISIBLE);
            // The texture list must be filled before the adapter is built from it.
            loadTextures("textture");

            textureAdapter = new TextureAdapter(texturePaths, Image_Edit_Activity2.this);
            textureList.setAdapter(textureAdapter);
            textureList.setVisibility(View.VISIBLE);

            textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 takes the shader off instead of loading a texture. Setting the
                    // same text again makes the preview lay out and draw without it.
                    if (i == 0) {
                        previewText.getPaint().setShader(null);
                        previewText.setText(previewText.getText().toString());
                        return;
                    }
                    AssetManager assets = getAssets();
                    InputStream istr;
                    Bitmap bitmap = null;
                    try {
                        // Opens the asset at the same index as the tapped position and decodes it
                        // into a bitmap before tiling it over the text.
                        istr = assets.open(texturePaths.get(i));
                        bitmap = BitmapFactory.decodeStream(istr);
                        istr.close();
                        applyTexture(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Fonts must be loaded before the adapter is built with them.
            loadFonts();
            fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
            fontAdapter = new FontAdapter(hostActivity, fonts, "Font");
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i sets getFont(i+1). Positions past 23 fall through with no change.
                    if (i == 0) {
                        previewText.setTypeface(FontProvider.getFont1(hostActivity));
                    } else if (i == 1) {
                        previewText.setTypeface(FontProvider.getFont2(hostActivity));
                    } else if (i == 2) {
                        previewText.setTypeface(FontProvider.getFont3(hostActivity));
                    } else if (i == 3) {
                        previewText.setTypeface(FontProvider.getFont4(hostActivity));
                    } else if (i == 4) {
                        previewText.setTypeface(FontProvider.getFont5(hostActivity));
                    } else if (i == 5) {
                        previewText.setTypeface(FontProvider.getFont6(hostActivity));
                    } else if (i == 6) {
                        previewText.setTypeface(FontProvider.getFont7(hostActivity));
                    } else if (i == 7) {
                        previewText.setTypeface(FontProvider.getFont8(hostActivity));
                    } else if (i == 8) {
                        previewText.setTypeface(FontProvider.getFont9(hostActivity));
                    } else if (i == 9) {
                        previewText.setTypeface(FontProvider.getFont10(hostActivity));
                    } else if (i == 10) {
                        previewText.setTypeface(FontProvider.getFont11(hostActivity));
                    } else if (i == 11) {
                        previewText.setTypeface(FontProvider.getFont12(hostActivity));
                    } else if (i == 12) {
                        previewText.setTypeface(FontProvider.getFont13(hostActivity));
                    } else if (i == 13) {
                        previewText.setTypeface(FontProvider.getFont14(hostActivity));
                    } else if (i == 14) {
                        previewText.setTypeface(FontProvider.getFont15(hostActivity));
                    } else if (i == 15) {
                        previewText.setTypeface(FontProvider.getFont16(hostActivity));
                    } else if (i == 16) {
                        previewText.setTypeface(FontProvider.getFont17(hostActivity));
                    } else if (i == 17) {
                        previewText.setTypeface(FontProvider.getFont18(hostActivity));
                    } else if (i == 18) {
                        previewText.setTypeface(FontProvider.getFont19(hostActivity));
                    } else if (i == 19) {
                        previewText.setTypeface(FontProvider.getFont20(hostActivity));
                    } else if (i == 20) {
                        previewText.setTypeface(FontProvider.getFont21(hostActivity));
                    } else if (i == 21) {
                        previewText.setTypeface(FontProvider.getFont22(hostActivity));
                    } else if (i == 22) {
                        previewText.setTypeface(FontProvider.getFont23(hostActivity));
                    } else if (i == 23) {
                        previewText.setTypeface(FontProvider.getFont24(hostActivity));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // Stores the text the preview has when the dialog opens.
            originalText = previewText.getText().toString();

            sizeSeekBar = (SeekBar) findViewById(R.id.size);
            // Progress runs from 0 to 70 and starts at 30, the same as textSize.
            sizeSeekBar.setMax(70);
            sizeSeekBar.setProgress(30);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress goes straight to setTextSize, which takes scaled pixels, so
                    // progress 45 gives 45sp text; 0 gives text of no size.
                    textSize = i;
                    previewText.setTextSize(textSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Applies one of three generated shaders, picked at random
            textureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The generator is sized from the preview's current size, so the shader
                    // matches the text box and has zero size until the preview is laid out.
                    textWidth = previewText.getWidth();
                    textHeight = previewText.getHeight();
                    Point size = new Point(textWidth, textHeight);
                    shaderFactory = new ShaderGenerator(hostActivity, size);
                    // nextInt(3) gives 0, 1 or 2, each with the same chance, which picks one of
                    // the three shaders.
                    int i = random.nextInt(3);
                    if (i == 0) {
                        textShader = shaderFactory.createShader1();

                    } else if (i == 1) {
                        textShader = shaderFactory.createShader2();
                    } else {
                        textShader = shaderFactory.createShader3();
                    }
                    // Setting the text again makes the preview draw again with the new shader.
                    previewText.setText(currentText);
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(textShader);
                }
            });

            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Normal removes the mask filter; the other two put an EmbossMaskFilter on the
                    // paint.
                    if (i == R.id.rb_normal) {
                        previewText.getPaint().setMaskFilter(null);
                    } else if (i == R.id.rb_emboss) {
                        // Arguments are the light direction {x, y, z}, ambient light 0.8, specular
                        // strength 8 and blur radius 7; the deboss below uses a direction pointing
                        // the other way and specular 13.
                        EmbossMaskFilter emboss = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7);
                        previewText.getPaint().setMaskFilter(emboss);
                    } else if (i == R.id.rb_deboss) {
                        EmbossMaskFilter emboss = new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13, 7);
                        previewText.getPaint().setMaskFilter(emboss);
                    }
                }
            });

            // Closes the dialog without adding a sticker.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
