/*
 * Starts a player in the background and ties list_rengtone's static seek bar and time label to it.
 * doInBackground starts the player from the Media_object, sets the bar maximum to its duration and
 * publishes that duration once. onProgressUpdate runs on the UI thread, starts the refresh thread
 * and installs a seek listener. That thread posts the current position about once a second until
 * list_rengtone.mediaPlayer becomes null.
 */
package com.miratro.mp3.Tones.presenter;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.SeekBar;

import com.miratro.mp3.Tones.model.Media_object;
import com.miratro.mp3.Tones.view.list_rengtone;

import java.util.concurrent.TimeUnit;

public class music_background extends AsyncTask<Media_object, Integer, String> {
    /**
     * One thread per task, started from the single publishProgress call; starting the same Thread
     * a second time would throw.
     */
    mytread mytread = new mytread();
    @Override
    protected String doInBackground(Media_object... media) {
        MediaPlayer mediaPlayer = media[0].mediaPlayer;
        mediaPlayer.start();
        list_rengtone.seekBar.setMax(mediaPlayer.getDuration());
        publishProgress(mediaPlayer.getDuration());
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mytread.start();
        list_rengtone.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The published array doubles as storage for the latest progress, holding the
                // duration until the bar first moves.
                values[0] = progress;
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks list_rengtone's player, which is not necessarily the one taken from the
                // Media_object.
                list_rengtone.mediaPlayer.seekTo(values[0]);
            }
        });
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    public class mytread extends Thread {
        @Override
        public void run()
        {
            // Checked every second; the position update is posted even on the pass after the field
            // becomes null.
            while (list_rengtone.mediaPlayer != null)
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception ignored)
                {
                }
                list_rengtone.seekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        list_rengtone.seekBar.setProgress(list_rengtone.mediaPlayer.getCurrentPosition());
                        long millis = list_rengtone.mediaPlayer.getCurrentPosition();
                        list_rengtone.timeti.setText(String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    }
                });
            }
        }
    }
}
