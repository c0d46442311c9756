// Stand-in for the ad SDK's full-screen ad: it "loads" as the banner stand-in does, on the next
// turn of the main thread (no ad server is reached), and show() uses the loaded ad up, in the
// SDK's own full-screen AdActivity.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public class InterstitialAd {

    private final AdView loader;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        loader = new AdView(context);
        loader.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded = true;
                if (listener != null)
                    listener.onAdLoaded();
            }
        });
    }

    // One plain ad serves every ad unit.
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, which requires an ad unit ID first, this stub loads anyway.
     */
    public void loadAd(AdRequest request) {
        loader.loadAd(request);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        // The ad's context is the application's, so the screen starts in a task of its own.
        loader.getContext().startActivity(new Intent(loader.getContext(), AdActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
