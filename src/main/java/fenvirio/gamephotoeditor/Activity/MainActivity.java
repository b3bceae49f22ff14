/*
 * Serves as the home screen. It shows a banner ad when a network is available, opens the gallery
 * picker, opens the saved-creations screen, and opens the store link. The picked image's URI is
 * stored in a static field and sent to CropActivity as the string extra "image_Uri". An
 * interstitial is loaded on creation, requested again after each close, and shown after the
 * gallery or the album is opened. On API 23 and above it asks for both storage permissions if
 * either one is missing, and the back button opens a custom exit dialog.
 */
package fenvirio.gamephotoeditor.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import fenvirio.gamephotoeditor.R;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppConfig;
import unnamed.InterstitialAd;

public class MainActivity extends AppCompatActivity {
    LinearLayout bannerLayout;
    Button startButton, myAlbumButton, rateButton;
    /**
     * Static; holds the URI of the last image picked with RESULT_OK.
     */
    public static Uri selectedImageUri;
    AdView adView;
    private InterstitialAd interstitialAd;
    private Dialog exitDialog;
    public static boolean adEnabled = false;



    /**
     * Picks between the fallback banner layout and the AdView based on connectivity at the moment
     * it runs; the choice is not checked again later.
     */
    private void setupViews() {
        bannerLayout = (LinearLayout) findViewById(R.id.banner_lay);

        adView = (AdView) this.findViewById(R.id.adView);

        if (isNetworkAvailable()) {

            // INVISIBLE keeps the banner's layout space, while the AdView in the offline branch is
            // GONE and takes no space.
            bannerLayout.setVisibility(View.INVISIBLE);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        }

        startButton = (Button) this.findViewById(R.id.start_btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGallery();

            }
        });

        myAlbumButton = (Button) this.findViewById(R.id.myalbum_btn);
        myAlbumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This activity finishes itself; My_Creation_Activity returns by starting a fresh
                // MainActivity.
                startActivity(new Intent(MainActivity.this, My_Creation_Activity.class));
                showAd();
                finish();

            }
        });

        rateButton= (Button) this.findViewById(R.id.rate_btn);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Connectivity is checked again on each tap, and a toast is shown when offline.
                if (isNetworkAvailable()) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrl)));
                } else {
                    Toast.makeText(MainActivity.this, "No Internet Access", Toast.LENGTH_LONG).show();
                }

            }
        });






    }




    /**
     * Request code 2 is the case that onActivityResult handles. A loaded interstitial is shown
     * right after the picker is launched.
     */
    private void openGallery() {

        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    showAd();

    }

    /**
     * onAdClosed requests a new ad so that a later showAd has one ready; the other callbacks do
     * nothing.
     */
    private InterstitialAd createInterstitial() {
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
     * Needs interstitialAd to be assigned first, which onCreate does.
     */
    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        }
}



    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null. Returns true while a network is connecting as well as when it is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick is ignored and leaves selectedImageUri unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 2:
                    selectedImageUri = data.getData();
                    Intent intent = new Intent(this, CropActivity.class);
                    intent.putExtra("image_Uri", selectedImageUri.toString());
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * Builds a new dialog on every back press. Because it cannot be cancelled, only its buttons
     * close it.
     */
    public void onBackPressed() {
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_dialog);
        exitDialog.setCancelable(false);
        exitDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // The dialog's AdView is loaded only when online and hidden otherwise.
        if (isNetworkAvailable()) {
            AdView adView1 = (AdView) exitDialog.findViewById(R.id.adView);
            adView1.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Start loading the ad in the background.
            adView1.loadAd(adRequest);
        } else {
            AdView adView1 = (AdView) exitDialog.findViewById(R.id.adView);
            adView1.setVisibility(View.GONE);
        }


        Button btnYes = (Button) exitDialog.findViewById(R.id.btn_yes);
        Button btnNo = (Button) exitDialog.findViewById(R.id.btn_no);
        Button btnRate = (Button) exitDialog.findViewById(R.id.btn_rate);


        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.storeUrl)));

                exitDialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                    finish();
                    System.exit(0);

                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }





    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = createInterstitial();
        requestAd(); // Load ad when activity is loading

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Requests both permissions together, with request code 10, if either one has not been
            // granted.
            if ((ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);

            }
        }
        setupViews();

    }

    public void onResume() {
        super.onResume();

    }










}
