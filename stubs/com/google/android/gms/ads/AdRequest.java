// Stand-in for the ad SDK's AdRequest (the SDK isn't served here): a request carries nothing and
// no ad server is reached.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
