/*
 * Plays track-name assets from class_ring's shared list through one MediaPlayer, reached through
 * the lazily created single instance, and keeps a seek bar and the elapsed, total and name labels
 * in step with it. init must run first, because play and the other actions use the context and
 * views it stores. play replaces the player, reads duration for the labels, wires the seek bar and
 * a completion handler that picks the next track by shuffle and repeat mode, then starts a refresh
 * thread. next and previous wrap the index around the list, and stopMediaPlayer ends playback and
 * its refresh thread.
 */
package com.miratro.mp3.Tones.presenter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.miratro.mp3.Tones.R;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Controle implements IFControle {

    Context context;
    int repet;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private boolean play;
    private NotificationManagerCompat NMC;
    /**
     * Latest seek bar progress, written on every change, including the refresh thread's own
     * updates, and read when a drag ends.
     */
    private static int progr;
    private static volatile Controle instance;

    /**
     * Counter for showads: it starts at 3, so the first call with a loaded ad shows it, then every
     * third call (3, 6, 9) does.
     */
    private int showads = 3;
    /**
     * Index into class_ring's list of the track last passed to play.
     */
    int intext = 1;
    TextView timeti, totaltim, na, name_played;
    int nexprev;
    boolean shuffle;

    public static Controle getInstance() {
        if (instance == null) instance = new Controle();
        return instance;
    }
    /**
     * Replaces the stored player with the one passed in without stopping the old one; a refresh
     * thread tied to an earlier player exits at its next check. It also clears shuffle and resets
     * repeat to 0.
     */
    public void init(Context contexto, MediaPlayer mediaPlayer, SeekBar seekBar, TextView time, TextView totaltime, TextView name) {
        context = contexto;
        this.seekBar = seekBar;
        this.timeti = time;
        this.totaltim = totaltime;
        this.mediaPlayer = mediaPlayer;
        this.play = false;
        this.nexprev = 1;
        this.name_played = name;
        this.shuffle = false;
        repet = 0;
        NMC = NotificationManagerCompat.from(contexto);
    }

    @Override
    public void play(final int in) {
        // Stops and releases the previous player before replacing it, so two tracks never play at
        // once and no native player is left behind.
        if (mediaPlayer != null) { mediaPlayer.stop(); mediaPlayer.release(); }
        intext = in;
        mediaPlayer = new MediaPlayer();
        // The name is set before loading, so it shows even when opening the asset fails; an index
        // outside the list throws and is not caught.
        name_played.setText(class_ring.getAllRings().get(in));
        try
        {

            // The asset name is the list entry with ".mp3" added back, the extension class_ring
            // removed.
            AssetFileDescriptor descriptor = context.getAssets().openFd(class_ring.getAllRings().get(in) + ".mp3");
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            // prepare is synchronous and blocks until the file is ready, so start and getDuration
            // follow directly.
            mediaPlayer.prepare();
            mediaPlayer.start();
            long millis = mediaPlayer.getDuration();
            // Splits milliseconds into hours, minutes within the hour and seconds within the
            // minute; 3,725,000 ms gives 1 h, 62 - 60 = 2 min, 3725 - 3720 = 5 s, shown as
            // "01:02:05".
            totaltim.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

        } catch (IOException e)
        {
            e.printStackTrace();
            // The error is only shown; the code still goes on to wire the seek bar and listeners
            // to the new player.
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }
        // The maximum is in milliseconds, so a progress value can be passed straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progr = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once, when the drag ends, using the player current at that moment.
                mediaPlayer.seekTo(progr);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // repet: 0 = off, 1 = repeat current, 2 = repeat all
                if (shuffle) {
                    // Any index in the list can come up, the current track included.
                    play(new Random().nextInt(class_ring.getAllRings().size()));
                }
                else if (repet == 2) {
                    // Wraps to the first track after the last; with 5 tracks and index 4, 4 > 4 is
                    // false, so index becomes 0.
                    if (class_ring.getAllRings().size() - 1 > intext) {
                        intext = intext + 1;
                    } else {
                        intext = 0;
                    }
                    // Repeat-current mode on the next branch also calls play, building a new
                    // player rather than looping this one.
                    play(intext);
                }
                else if (repet == 1) { play(intext); }
                else {mediaPlayer.setLooping(false);}
            }
        });
        // Each call starts its own refresh thread, which ends once this player is replaced.
        new mytread().start();
    }
    /**
     * Refreshes the seek bar and elapsed time about once a second, while the player that was
     * current when it was created stays current.
     */
    public class mytread extends Thread {
        /**
         * Captured when the thread object is built, right after play installs the new player.
         */
        MediaPlayer player = mediaPlayer;
        @Override
        public void run()
        {
            // Ends once play installs another player, init stores a different one or
            // stopMediaPlayer clears the field.
            while (mediaPlayer == player)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception ignored)
                {
                }
                // The update is posted because views may only be changed on the UI thread.
                Controle.getInstance().seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field when it runs, so it follows whichever player play()
                        // installed last; a closed screen or a new screen's init leaves none.
                        if (mediaPlayer == null) return;
                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        long millis = mediaPlayer.getCurrentPosition();
                        timeti.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    }
                });
            }
        }
    }

    @Override
    public void previous() {
        // Wraps to the last track; with 5 tracks, index 0 becomes 4.
        if (intext == 0) {
            intext = class_ring.getAllRings().size() - 1;
        } else {
            intext = intext - 1;
        }
        play(intext);
    }

    @Override
    public void next() {
        if (class_ring.getAllRings().size() - 1 > intext) {
            intext = intext + 1;
        } else {
            intext = 0;
        }
        play(intext);
    }

    @Override
    public void shuffle(ImageView shuffle1) {
        // Full opacity marks shuffle on, half marks it off; when a track ends, shuffle is checked
        // before repeat mode.
        if (!shuffle) {
            shuffle = true;
            shuffle1.setAlpha(1f);
        } else {
            shuffle = false;
            shuffle1.setAlpha(0.5f);
        }
    }

    @Override
    public void pause(ImageView play1) {
        // With no player yet this starts track 0 instead of toggling, and leaves the icon as it
        // is.
        if (mediaPlayer == null) {
            play(0);
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                // From API 21 the drawable is loaded with the app theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    play1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_circle_filled_black_24dp, context.getApplicationContext().getTheme()));
                } else {
                    play1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_circle_filled_black_24dp));
                }
            } else {
                mediaPlayer.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    play1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_circle_filled_black_24dp, context.getApplicationContext().getTheme()));
                } else {
                    play1.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause_circle_filled_black_24dp));
                }
                play = true;
            }
        }
    }

    @Override
    public void repet(ImageView rep) {
        // A track is started if none is loaded, and the repeat mode still advances.
        if (mediaPlayer == null) {
            play(0);
        }
        // Cycles 0 to 1 to 2 and back to 0: repeat-one icon, repeat icon at full opacity, then
        // repeat icon at half opacity.
        if (repet == 0) {
            rep.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
            rep.setAlpha(1f);
            repet += 1;
        } else if (repet == 1) {
            rep.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            rep.setAlpha(1f);
            repet += 1;
        } else {
            repet = 0;
            rep.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
            rep.setAlpha(0.5f);
        }
    }

    @Override
    public void showads(InterstitialAd mInterstitialAd, ConsentSDK consentSDK) {
        // When no ad is loaded, this call requests one instead; the counter still advances either
        // way.
        if (mInterstitialAd.isLoaded()) {
            if (showads % 3 == 0) {
                mInterstitialAd.show();
            }
        } else {
            mInterstitialAd.loadAd(ConsentSDK.getAdRequest(context));
        }
        showads++;
    }

    /**
     * Stops and releases the player. Does nothing when no player exists.
     */
    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field stops the refresh thread at its next check and makes
            // already-posted updates return early.
            mediaPlayer = null;
        }
    }
}
