// Stand-in for AdMob's banner (no ad network here): a solid bar with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setGravity(Gravity.CENTER);
    }

    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * density));
        setHeight((int) (size.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    /**
     * Only logs the unit id; AdMob's AdView would load and show an ad from the network.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "loadAd " + getContentDescription());
    }
}
