/*
 * Shows the ringtone names from class_ring in a list and forwards each row tap and each of five
 * control buttons to the shared Controle, which also receives the seek bar and the time, total and
 * name views at startup. A row tap plays that position and then calls showads, and leaving the
 * screen stops playback through Controle.
 */
package com.miratro.mp3.Tones.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.miratro.mp3.Tones.R;
import com.miratro.mp3.Tones.presenter.ConsentSDK;
import com.miratro.mp3.Tones.presenter.Controle;
import com.miratro.mp3.Tones.presenter.class_ring;

import java.io.IOException;

/**
 * The launcher screen: lists the ringtones and hands every control to Controle.
 */
public class list_rengtone extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Static, so that music_background can reach them.
    public static SeekBar seekBar;
    public static TextView timeti;
    public static MediaPlayer mediaPlayer;

    private Controle controle;
    InterstitialAd interstitialAd;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_rengtone);
        try {
            // Built before getAllRings fills the adapter below; an IOException is only printed, so
            // the screen still opens.
            new class_ring(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar = findViewById(R.id.seekBar);
        timeti = findViewById(R.id.time);
        controle = Controle.getInstance();
        // Runs after seekBar and timeti are assigned, so Controle gets the views from this layout
        // rather than ones left in the static fields by an earlier screen.
        controle.init(this, mediaPlayer, seekBar, timeti, findViewById(R.id.total), findViewById(R.id.name));
        interstitialAd = new InterstitialAd(this);
        consentSDK = new ConsentSDK();

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, class_ring.getAllRings()));
        list.setOnItemClickListener(this);
        // One listener serves all five buttons; onClick tells them apart by view id, and any other
        // id falls through the switch with no effect.
        for (int id : new int[]{R.id.previous, R.id.play, R.id.next, R.id.shuffle, R.id.repeat}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        controle.play(position);
        controle.showads(interstitialAd, consentSDK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous: controle.previous(); break;
            // Play, shuffle and repeat are cast to ImageView, so those views must be ImageViews in
            // the layout or the cast throws.
            case R.id.play: controle.pause((ImageView) v); break;
            case R.id.next: controle.next(); break;
            case R.id.shuffle: controle.shuffle((ImageView) v); break;
            case R.id.repeat: controle.repet((ImageView) v); break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controle.stopMediaPlayer();
    }
}
