/*
 * Shows the finished image whose path is in AppConfig.imagePath, lets the user enlarge it, and
 * sends it to other apps. onCreate builds the interstitial ad, starts its first load, makes
 * imageFile from that path and then wires the views in initViews, so AppConfig.imagePath must be
 * set before this activity starts. Every tap except the preview goes through onClick, which
 * switches on the view id. The per-app cases each build an ACTION_SEND intent with a caption and
 * the image stream, pinned to one app package, while the more button opens the system chooser and
 * the home buttons leave for My_Creation_Activity after showing a ready ad. The ad requests a new
 * one each time it closes, so a later show can find one loaded.
 */
package fenvirio.gamephotoeditor.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import fenvirio.gamephotoeditor.R;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.InterstitialAd;

public class SaveShare extends AppCompatActivity implements View.OnClickListener {
    ImageView homeButton;
    private ImageView whatsappButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView hikeButton;
    private ImageView moreButton;
    private ImageView twitterButton;
    private ImageView finalImage;
    private ImageView backButton;
    TextView imagePathText;
    Intent sendIntent;
    private InterstitialAd interstitialAd;
    /**
     * Holds the content URI made by the last per-app share; it is only sent on Android N and
     * later.
     */
    Uri shareUri;
    /**
     * Set in onCreate from AppConfig.imagePath; every per-app share passes it to FileProvider, so
     * it must be set before any share button is tapped.
     */
    public File imageFile;

    /**
     * Needs setContentView to have run, since it looks up views in activity_save_share; back, home
     * and each share button get this activity as listener, so their taps all land in onClick.
     */
    private void initViews() {

        backButton = (ImageView) findViewById(R.id.Iv_back_save);
        backButton.setOnClickListener(this);

        homeButton = (ImageView) findViewById(R.id.Iv_home);
        homeButton.setOnClickListener(this);

        finalImage = (ImageView) findViewById(R.id.finalimg);
        // The same path string is parsed as a Uri here and again in the full-screen dialog below.
        finalImage.setImageURI(Uri.parse(AppConfig.imagePath));
        // Tapping the preview opens a translucent dialog that fills the screen with the same
        // image; touching outside it closes it.
        finalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final Dialog dialog = new Dialog(SaveShare.this, android.R.style.Theme_Translucent);

                // Screen size in pixels is read so the dialog window can match it, e.g. a
                // 1080x1920 display gives a 1080x1920 window.
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                int height = displaymetrics.heightPixels;
                int width = displaymetrics.widthPixels;

                // FEATURE_NO_TITLE must be requested before setContentView, or the window throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


                // Hides the status bar while the dialog is open, like the activity itself.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


                dialog.setContentView(R.layout.activity_full_screen_view1);
                // The 1.0 factor keeps the full screen size; any other factor scales it, e.g. 0.8
                // on a width of 1080 gives (int) 864.0 = 864.
                dialog.getWindow().setLayout((int) (1.0 * width),
                        (int) (1.0 * height));
                dialog.setCanceledOnTouchOutside(true);

                ImageView image = (ImageView) dialog.findViewById(R.id.iv_image);
                image.setImageURI(Uri.parse(AppConfig.imagePath));

                dialog.show();


            }
        });


        imagePathText = (TextView) findViewById(R.id.tvFinalImagePath);
        // A TextView must be selected for a marquee to scroll, which lets a path longer than the
        // view be read.
        imagePathText.setSelected(true);
        imagePathText.setText(AppConfig.imagePath);

        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);

        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);

        instagramButton = (ImageView) findViewById(R.id.iv_instragram);
        instagramButton.setOnClickListener(this);

        hikeButton = (ImageView) findViewById(R.id.iv_Hike);
        hikeButton.setOnClickListener(this);

        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);

        twitterButton = (ImageView) findViewById(R.id.iv_tiwetter);
        twitterButton.setOnClickListener(this);


        // The blink animation runs on the home button only; it starts here and is not stopped by
        // this class.
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink);
        homeButton.startAnimation(myFadeInAnimation);


    }

    /**
     * Builds the interstitial with the unit id from resources but does not load it; loadAd must be
     * called once the result is stored in the field. Its onAdClosed requests a new ad, so each
     * show is followed by a fresh load.
     */
    private InterstitialAd createAd() { // Create an ad.
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                loadAd();
            }

            @Override
            public void onAdLoaded() {
            }
        });
        return interstitialAd;
    }

    /**
     * Works on the interstitialAd field, so it must not run before createAd's result has been
     * assigned in onCreate.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Does nothing when the ad is absent or not loaded yet, so callers may call it at any time.
     */
    private void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    public void onClick(final View view) {

        sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AppConfig.imagePath)));

        switch (view.getId()) {
            case R.id.Iv_back_save:
                onBackPressed();
                break;

            case R.id.Iv_home: {
                Intent homeIntent = new Intent(SaveShare.this, My_Creation_Activity.class);
                // NEW_TASK with CLEAR_TASK removes this task's activities, so back from the
                // creations screen does not return here; the ad is then shown over the new screen
                // and this activity finishes.
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(homeIntent);
                showAd();
                finish();
            }
            break;

            case R.id.iv_whatsapp: {

                // getUriForFile throws IllegalArgumentException unless the authority matches a
                // provider declared in the manifest and the file lies under its configured paths.
                shareUri = FileProvider.getUriForFile(this, "fenvirio.gamephotoeditor.fileprovider", imageFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
                share.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? shareUri : Uri.fromFile(new File(AppConfig.imagePath)));
                // setPackage pins the intent to one app; when that app is missing startActivity
                // throws ActivityNotFoundException, which is caught here and turned into a toast.
                try {
                    share.setPackage("com.whatsapp");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
            }
            break;

            // This case and the next three repeat the steps above, differing only in the intent
            // variable, target package and toast text.
            case R.id.iv_facebook:

                shareUri = FileProvider.getUriForFile(this, "fenvirio.gamephotoeditor.fileprovider", imageFile);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
                share.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? shareUri : Uri.fromFile(new File(AppConfig.imagePath)));
                try {
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_tiwetter:

                shareUri = FileProvider.getUriForFile(this, "fenvirio.gamephotoeditor.fileprovider", imageFile);

                Intent twitterShare = new Intent(Intent.ACTION_SEND);
                twitterShare.setType("image/*");
                twitterShare.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
                twitterShare.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? shareUri : Uri.fromFile(new File(AppConfig.imagePath)));
                try {
                    twitterShare.setPackage("com.twitter.android");
                    startActivity(twitterShare);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_Hike:

                shareUri = FileProvider.getUriForFile(this, "fenvirio.gamephotoeditor.fileprovider", imageFile);

                Intent hikeShare = new Intent(Intent.ACTION_SEND);
                hikeShare.setType("image/*");
                hikeShare.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
                hikeShare.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? shareUri : Uri.fromFile(new File(AppConfig.imagePath)));
                try {
                    hikeShare.setPackage("com.bsb.hike");
                    startActivity(hikeShare);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.iv_instragram:
                shareUri = FileProvider.getUriForFile(this, "fenvirio.gamephotoeditor.fileprovider", imageFile);

                Intent instagramShare = new Intent(Intent.ACTION_SEND);
                instagramShare.setType("image/*");
                instagramShare.putExtra(Intent.EXTRA_TEXT, AppConfig.package_name + " Created By : " + AppConfig.createdBy);
                instagramShare.putExtra(android.content.Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? shareUri : Uri.fromFile(new File(AppConfig.imagePath)));
                try {
                    instagramShare.setPackage("com.instagram.android");
                    startActivity(instagramShare);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // Opens the creations screen without clearing the task, then shows a ready ad and
            // finishes.
            case R.id.home:
                Intent albumIntent = new Intent(getApplicationContext(), My_Creation_Activity.class);
                startActivity(albumIntent);
                showAd();
                finish();
                break;

            case R.id.iv_more:

                Intent moreShare = new Intent(Intent.ACTION_SEND);
                moreShare.setType("image/*");
                moreShare.putExtra(Intent.EXTRA_TEXT, AppConfig.shareText + " Create By : " + AppConfig.createdBy);
                moreShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getApplicationContext(), "fenvirio.gamephotoeditor.fileprovider",new File(AppConfig.imagePath)));
                startActivity(Intent.createChooser(moreShare, "Share Image using"));
                break;
        }

    }

    /**
     * Order matters here: the layout comes before initViews looks up views, createAd before loadAd
     * uses the field, and imageFile before any share button can be tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);
         /* For Hiding Upper Keys (Time,Battery) */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = createAd();

        loadAd();

        imageFile = new File(AppConfig.imagePath);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initViews();

    }
}
