// Stand-in for the ad consent helper, which is not served here: it asks no one for consent and
// hands out a plain ad request.
package com.miratro.mp3.Tones.presenter;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
