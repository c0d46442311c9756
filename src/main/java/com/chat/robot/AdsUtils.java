/*
 * Shows ads from the Google Mobile Ads library in two forms. showBanner builds a new smart-size
 * banner on each call and attaches it to the given layout once it has loaded. showInterstitialAd
 * keeps one interstitial in a static field for the whole process. The first call creates and loads
 * it, and shows it when loading finishes. Each later call shows it if a load has completed, then
 * requests the next load.
 */
package com.chat.robot;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvaria.Chat.R;

public class AdsUtils {

    /**
     * Null until the first showInterstitialAd call; after that, every screen reuses this one
     * instance.
     */
    private static InterstitialAd mInterstitialAd = null;

    public static void showBanner(Context context, final LinearLayout bannerLayout) {

        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Adds the banner only to an empty layout, so a layout that already holds a view
                // gets nothing more.
                if(bannerLayout.getChildCount() < 1)
                    bannerLayout.addView(adView);
            }
        });
    }

    public static void showInterstitialAd(Context context) {

        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            // A new ad is requested whether or not one was shown. The listener set on the first
            // call stays attached, so this load also shows the ad when it finishes.
            mInterstitialAd.loadAd(adRequest);
        } else {
            // The application's context, so the shared ad keeps no closed screen alive.
            mInterstitialAd = new InterstitialAd(context.getApplicationContext());
            mInterstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_id));

            // Create ad request.
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();

            // Begin loading the interstitial.
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }
            });
        }
    }

}
