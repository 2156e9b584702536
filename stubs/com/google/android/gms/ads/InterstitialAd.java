// Stand-in for the interstitial ad of Google's ads SDK, which is not served here: it fetches and
// shows nothing. loadAd makes an ad loaded and show uses it up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        // Loads at once, unlike the asynchronous SDK.
        loaded = true;
    }

    public void show() {
        loaded = false;
    }
}
