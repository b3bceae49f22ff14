// Stand-in for the Google Mobile Ads banner: no network, no real ad; shows a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import unnamed.AdRequest;

/**
 * Banner view for layouts. Empty until loadAd is called.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * "Loads" at once: the view shows a grey placeholder banner with the word "Ad".
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.DKGRAY);
        setBackgroundColor(Color.LTGRAY);
    }
}
