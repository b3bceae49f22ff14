/*
 * Shows a grid of saved creations found in the AppConfig.folderName folder on external storage,
 * and opens a tapped item full screen in a dialog. Each onCreate clears the shared static path
 * list and rescans the folder before setting the adapter. Both back routes replace the task with a
 * fresh MainActivity.
 */
package fenvirio.gamephotoeditor.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import fenvirio.gamephotoeditor.R;

import unnamed.AppConfig;
import unnamed.CreationAdapter;

public class My_Creation_Activity extends AppCompatActivity {
    /**
     * Static and shared with CreationAdapter; it is cleared and refilled on each onCreate.
     */
    public static ArrayList<String> creationPaths = new ArrayList();
    CreationAdapter creationAdapter;

    public static int selectedIndex;
    private GridView creationGrid;
    private ImageView previewImage, backButton;


    /**
     * Walks listFiles in reverse order and keeps a path when the file is larger than 1024 bytes
     * and its path contains ".jpg", ".png" or ".jpeg" anywhere. The match is on a substring and is
     * case-sensitive, so "a.PNG" is skipped. Files of 1024 bytes or less are only logged.
     */
    private void loadImages(File rootDir) {
        File[] listFile = rootDir.listFiles();
        // listFiles returns null when the folder is missing or is not a directory, and the list
        // then stays empty.
        if (listFile == null) {
            System.out.println("Empty Folder");
            return;
        }
        for (int i = listFile.length - 1; i >= 0; i--) {
            String path = listFile[i].toString();
            File checkFile = new File(path);

            // Logs the file length as both the tag and the message.
            Log.d(checkFile.length() + "", checkFile.length() + "");

            if (checkFile.length() > 1024) {

                if (checkFile.toString().contains(".jpg") || checkFile.toString().contains(".png") || checkFile.toString().contains(".jpeg")) {
                    creationPaths.add(path);
                }
            } else {
                Log.e("Invalid Image", "Delete Image");
            }
            System.out.println(path);
        }

    }

    /**
     * NEW_TASK together with CLEAR_TASK replaces the whole task with a single MainActivity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__creation_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.creationGrid = (GridView) findViewById(R.id.lv_my_creation);
        this.previewImage = (ImageView) findViewById(R.id.iv_image);


        // The adapter is built on creationPaths before the list is cleared and refilled, and
        // setAdapter is called after the scan.
        this.creationAdapter = new CreationAdapter(this, creationPaths);
        creationPaths.clear();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConfig.folderName + "/");
        loadImages(file);
        this.creationGrid.setAdapter(this.creationAdapter);
        this.creationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                My_Creation_Activity.this.creationAdapter.getItemId(position);
                // The tap position is stored statically and used straight away to look up the path
                // to show.
                selectedIndex = position;
                Dialog dialog = new Dialog(My_Creation_Activity.this, android.R.style.Theme_Translucent_NoTitleBar);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                My_Creation_Activity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                double screenHeight = displayMetrics.heightPixels;
                double screenWidth = displayMetrics.widthPixels;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The dialog is sized to the full screen, and its ImageView loads the chosen path
                // with setImageURI.
                dialog.setContentView(R.layout.activity_full_screen_view1);
                dialog.getWindow().setLayout((int) (screenWidth * 1.0d), (int) (screenHeight * 1.0d));
                dialog.setCanceledOnTouchOutside(true);
                ((ImageView) dialog.findViewById(R.id.iv_image)).setImageURI(Uri.parse(My_Creation_Activity.creationPaths.get(My_Creation_Activity.selectedIndex)));
                dialog.show();
            }
        });


        // Does the same as onBackPressed: starts a fresh MainActivity in a cleared task and
        // finishes.
        this.backButton = (ImageView) findViewById(R.id.Iv_back_creation);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(My_Creation_Activity.this.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                My_Creation_Activity.this.startActivity(intent);
                My_Creation_Activity.this.finish();
            }
        });
    }
}
