/*
 * Builds an edited picture from a photo, a suit overlay and a background, all stacked inside one
 * FrameLayout, and passes a snapshot of that frame to the next screen. onCreate takes the shared
 * source bitmap from AppConfig, binds the views, and draws a scaled copy into the photo view
 * through createScaledBitmap and showImage. The static imageWidth and imageHeight fields carry the
 * size that scaling starts from. Two radio buttons decide which layer, photo or suit, gets the
 * touch listener and which one the flip button rotates. An interstitial ad is requested at
 * creation, requested again each time it closes, and shown on save only if it has finished
 * loading.
 */
package fenvirio.gamephotoeditor.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import java.util.ArrayList;

import fenvirio.gamephotoeditor.R;
import fenvirio.gamephotoeditor.View.HorizontalListView;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.BackgroundAdapter;
import unnamed.BackgroundItem;
import unnamed.ImageTouchListener;
import unnamed.InterstitialAd;
import unnamed.SuitAdapter;
import unnamed.SuitItem;

public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {
    FrameLayout mainFrame;
    ImageView backgroundView;
    ImageView photoImage;
    ImageView suitImage;
    ArrayList<SuitItem> suitItems;
    ArrayList<BackgroundItem> backgroundItems;
    GridView suitList;
    HorizontalListView backgroundList;
    /**
     * currentBitmap is the scaled photo shown in photoImage; flippedBitmap is a left-right mirror
     * of it, rebuilt every time currentBitmap is rebuilt.
     */
    private Bitmap currentBitmap, flippedBitmap;
    /**
     * The photo and the suit each keep their own flip state: frontFacing for the photo,
     * suitFrontFacing for the suit, so flipping one leaves the other's next flip as it was.
     */
    private boolean frontFacing = true, suitFrontFacing = true;
    /**
     * Read from the display metrics in onCreate, in pixels.
     */
    private int screenHeight, screenWidth;
    /**
     * Static, so it is shared by every instance and outlives the activity. onCreate fills it from
     * AppConfig.sourceBitmap, and both createScaledBitmap and onActivityResult read it.
     */
    public static Bitmap sourceBitmap;
    RadioButton photoRadio, suitRadio;
    ImageView eraserButton, flipButton, suitButton, backgroundButton, saveButton;

    /**
     * Static and written in three places: from sourceBitmap in onCreate and onActivityResult, and
     * from the frame's size in captureView. createScaledBitmap scales from whichever value was
     * written last.
     */
    public static int imageWidth, imageHeight ;
    private InterstitialAd interstitialAd;




    /**
     * The target is 80% by 70% of imageWidth by imageHeight, and the whole source is drawn into
     * the whole target. For 1000x1000 that gives an 800x700 bitmap holding all of the image.
     * createBitmap throws if either scaled size truncates to 0.
     */
    private Bitmap createScaledBitmap() {
        System.out.println();
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (this.imageWidth * 0.8), (int) (this.imageHeight * 0.7), Bitmap.Config.ARGB_8888);
        new Canvas(scaledBitmap).drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) (this.imageWidth * 0.8), (int) (this.imageHeight * 0.7)), new Paint());
        return scaledBitmap;
    }

    /**
     * The -1 x-scale in the matrix mirrors the image left to right. createBitmap shifts the result
     * back into positive coordinates, so an 800x700 input gives an 800x700 output. Filtering is
     * off because an exact flip needs no resampling. The density is set to DENSITY_DEFAULT (160
     * dpi).
     */
    private Bitmap mirrorBitmap(Bitmap src) {
        Matrix m = new Matrix();
        m.preScale(-1.0f, 1.0f);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }
    /**
     * Draws the view and all of its children, with their current transforms, into a bitmap the
     * same size as the view, and overwrites the static imageWidth and imageHeight with that size.
     * The view must already be laid out, because a width or height of 0 makes createBitmap throw.
     */
    private Bitmap captureView(View v) {
        ImageEditActivity.imageWidth = v.getWidth();
        ImageEditActivity.imageHeight = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        return bmp;
    }



    /**
     * The flip button rotates this view; it does not replace its bitmap.
     */
    private void showImage() {
        this.photoImage.setImageBitmap(this.currentBitmap);

    }

    /**
     * Looks up the views, sends all five tool buttons to onClick, and links the two radios so that
     * only one is checked at a time.
     */
    private void bindViews() {
        this.mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        this.backgroundView = (ImageView) findViewById(R.id.background);
        this.suitImage = (ImageView) findViewById(R.id.image_suit);
        this.photoImage = (ImageView) findViewById(R.id.imagef1_1);
        this.suitList = (GridView) findViewById(R.id.suit_list);
        this.backgroundList = (HorizontalListView) findViewById(R.id.background_list);
        this.eraserButton = (ImageView) findViewById(R.id.eraser);
        this.eraserButton.setOnClickListener(this);
        this.flipButton = (ImageView) findViewById(R.id.flip);
        this.flipButton.setOnClickListener(this);
        this.suitButton = (ImageView) findViewById(R.id.suit);
        this.suitButton.setOnClickListener(this);
        this.backgroundButton = (ImageView) findViewById(R.id.backgrond_button);
        this.backgroundButton.setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.saveButton.setOnClickListener(this);
        this.suitRadio = (RadioButton) findViewById(R.id.suitradio);
        this.photoRadio = (RadioButton) findViewById(R.id.photoradio);
        // This runs before the radio listeners are attached, so no callback fires here. The
        // photo's initial touch listener is therefore set directly on the next line.
        photoRadio.setChecked(true);
        this.photoImage.setOnTouchListener(new ImageTouchListener());



        // Checking one radio unchecks the other, gives its own view a fresh ImageTouchListener and
        // removes the other view's listener, so only one layer takes touches. The unchecked
        // radio's callback receives isChecked false and does nothing, which keeps the two
        // callbacks from calling each other in a loop.
        this.photoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ImageEditActivity.this.photoImage.setOnTouchListener(new ImageTouchListener());
                    ImageEditActivity.this.suitRadio.setChecked(false);
                    ImageEditActivity.this.suitImage.setOnTouchListener(null);
                }
            }
        });
        this.suitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ImageEditActivity.this.suitImage.setOnTouchListener(new ImageTouchListener());
                    ImageEditActivity.this.photoRadio.setChecked(false);
                    ImageEditActivity.this.photoImage.setOnTouchListener(null);
                }
            }
        });
    }
    /**
     * Rebuilds the list of twelve backgrounds and its adapter on every press of the background
     * button. Each BackgroundItem pairs two drawables, and tapping an entry shows the drawable
     * returned by getImageRes.
     */
    private void loadBackgrounds() {
        this.backgroundItems = new ArrayList();
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t1, R.drawable.nt1));
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t2, R.drawable.nt2));
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t3, R.drawable.nt3));
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t4, R.drawable.nt4));
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t5, R.drawable.nt5));
        this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t6, R.drawable.nt6));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t7, R.drawable.nt7));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t8, R.drawable.nt8));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t9, R.drawable.nt9));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t10, R.drawable.nt10));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t11, R.drawable.nt11));
            this.backgroundItems.add(new BackgroundItem(R.drawable.nt_t12, R.drawable.nt12));


        this.backgroundList.setAdapter(new BackgroundAdapter(this, this.backgroundItems));
        this.backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes backgroundItems directly, so the list and the adapter must keep
                // the same order.
                ImageEditActivity.this.backgroundView.setImageResource(backgroundItems.get(position).getImageRes());
            }

        });
    }





    /**
     * Builds the thirteen suits and their adapter on every press of the suit button. Picking a
     * suit sets suitImage and then closes the grid.
     */
    private void loadSuits() {
        this.suitItems = new ArrayList();
        this.suitItems.add(new SuitItem(R.drawable.thumb_f1, R.drawable.ff1));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f2, R.drawable.ff2));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f3, R.drawable.ff3));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f4, R.drawable.ff4));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f5, R.drawable.ff5));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f6, R.drawable.ff6));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f7, R.drawable.ff7));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f8, R.drawable.ff8));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f9, R.drawable.ff9));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f10, R.drawable.ff10));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f11, R.drawable.ff11));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f12, R.drawable.ff12));
        this.suitItems.add(new SuitItem(R.drawable.thumb_f13, R.drawable.ff13));
        this.suitList.setAdapter(new SuitAdapter(this, this.suitItems));
        this.suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ImageEditActivity.this.suitImage.setImageResource(ImageEditActivity.this.suitItems.get(position).getImageRes());
                ImageEditActivity.this.suitList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called by save, erase and flip so that neither picker is left open.
     */
    private void hideLists() {
        this.suitList.setVisibility(View.GONE);
        this.backgroundList.setVisibility(View.GONE);
    }
    /**
     * onAdClosed calls requestAd so that a new ad is already loading before the next showAd. The
     * loaded and failed callbacks do nothing.
     */
    private  InterstitialAd createInterstitial() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {



            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onAdClosed() {
                requestAd();
            }
        });

        return interstitialAd;
    }

    /**
     * Uses the interstitialAd field, so createInterstitial must have assigned it first, as
     * onCreate does.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }


    /**
     * If the ad has not loaded yet, this does nothing and does not retry.
     */
    private void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        }
    }


    /**
     * Request code 1 matches the eraser launch. resultCode is not checked, so the photo is rebuilt
     * from sourceBitmap even after a cancel, at sourceBitmap's own dimensions.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case 1:
                // Resets the size from sourceBitmap, because a save may have left the frame's size
                // here through captureView.
                imageWidth = sourceBitmap.getWidth();
                imageHeight = sourceBitmap.getHeight();
                this.currentBitmap = this.createScaledBitmap();
                this.flippedBitmap = this.mirrorBitmap(this.currentBitmap);
                this.showImage();
                return;
            default:
                return;
        }
    }

    /**
     * Each branch carries out one tool action and returns.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                hideLists();
                // The capture is handed to the next activity through the static
                // AppConfig.editedBitmap, not through an intent extra.
                AppConfig.editedBitmap = captureView(this.mainFrame);
                startActivity(new Intent(this, Image_Edit_Activity2.class));
                // Called after startActivity, so a loaded ad appears above the new screen.
                showAd();
                return;


            case R.id.eraser:
                hideLists();

                // Request code 1 is the case that onActivityResult handles.
                startActivityForResult(new Intent(this, EraseActivity.class), 1);
                return;

            // The suit grid is always closed and the background list is toggled; loadBackgrounds
            // then runs whether the list was opened or closed.
            case R.id.backgrond_button:
                this.suitList.setVisibility(View.GONE);
                if (this.backgroundList.getVisibility() == View.VISIBLE) {
                    this.backgroundList.setVisibility(View.GONE);
                } else {
                    this.backgroundList.setVisibility(View.VISIBLE);
                }
                loadBackgrounds();
                return;
            // Mirrors the background branch: the background list is closed, the suit grid is
            // toggled, and loadSuits always runs.
            case R.id.suit:
                this.backgroundList.setVisibility(View.GONE);
                if (this.suitList.getVisibility() == View.VISIBLE) {
                    this.suitList.setVisibility(View.GONE);
                } else {
                    this.suitList.setVisibility(View.VISIBLE);
                }
                loadSuits();
                return;
            case R.id.flip:
                hideLists();
                // Each press toggles rotationY between 180 and 360; 360 looks the same as 0, so
                // every second press restores the layer. For example, press one finds frontFacing
                // true, sets 180 and stores false; press two sets 360 and stores true.
                if (photoRadio.isChecked()) {
                    if (this.frontFacing) {
                        this.photoImage.setRotationY(180.0f);
                        this.frontFacing = false;
                        return;
                    }
                    this.photoImage.setRotationY(360.0f);
                    this.frontFacing = true;
                    return;
                } else if (this.suitRadio.isChecked()) {
                    if (this.suitFrontFacing) {
                        this.suitImage.setRotationY(180.0f);
                        this.suitFrontFacing = false;
                        return;
                    }
                   this. suitImage.setRotationY(360.0f);
                    this.suitFrontFacing = true;
                    return;
                } else {
                    return;
                }

            default:
                return;
        }
    }

    /**
     * AppConfig.sourceBitmap must be set before this activity starts, because getWidth is called
     * on it below. bindViews must run before showImage, which writes into photoImage.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The interstitial must be created before requestAd, which loads into the field.
        interstitialAd = createInterstitial();
        requestAd(); // Load ad when activity is loading
        sourceBitmap = AppConfig.sourceBitmap;


        bindViews();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.currentBitmap = createScaledBitmap();
        this.flippedBitmap = mirrorBitmap(this.currentBitmap);
        showImage();
    }
}
