/*
 * Player actions a screen can trigger: choose, step or pause tracks, toggle shuffle, cycle repeat,
 * show ads.
 */
package com.miratro.mp3.Tones.presenter;

import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

public interface IFControle {
    void play(int num);
    void previous();
    void next();
    void shuffle(ImageView shuffleView);
    void pause(ImageView playView);
    void repet(ImageView rep);
    void showads(InterstitialAd mInterstitialAd, ConsentSDK consentSDK);
}
