// Stand-in for the ad SDK's own screen for full-screen ads: the plain "Ad" strip over the whole
// screen; Back closes it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new AdView(this));
    }
}
