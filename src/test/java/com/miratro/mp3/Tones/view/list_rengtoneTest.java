/*
 * Launches the app's launcher activity under Robolectric, drives its list and buttons, and checks
 * the names, clock text, icons, alpha, ad state and player state that result. Every player reports
 * a 125000 ms length, and the create listener keeps the newest player in a field, so after next or
 * previous that field already points at the replacement. Main looper time is advanced by hand, but
 * the refresh thread runs on real time, so some tests sleep and idle in a loop until its post
 * arrives.
 */
package com.miratro.mp3.Tones.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.miratro.mp3.Tones.R;
import com.miratro.mp3.Tones.presenter.Controle;
import com.miratro.mp3.Tones.presenter.class_ring;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class list_rengtoneTest {
    // Every ringtone lasts 2 min 5 s: ShadowMediaPlayer decodes nothing.
    private static final int LENGTH = 125000;
    private ActivityController<list_rengtone> controller;
    private list_rengtone screen;
    private MediaPlayer player;

    @Before
    @SuppressWarnings("unchecked")
    public void startFromLauncher() throws Exception {
        // The second MediaInfo value is the preparation delay; at 0, preparing completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(LENGTH, 0));
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the manifest's launcher entry, hence the unchecked cast;
        // setup takes it through create, start and resume.
        controller = Robolectric.buildActivity((Class<list_rengtone>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        screen = controller.get();
    }

    /**
     * Passes a null row view and the position as id; this reaches onItemClick like a tap on that
     * row.
     */
    private void pick(int position) {
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, position, position);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void playFor(int seconds) {
        // Moves the looper clock forward and runs tasks posted within that span, such as the end
        // of playback when 126 s passes a 125 s track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private int icon(int id) {
        // Compares the drawable's source resource id, so checks match against R.drawable
        // constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private float alpha(int id) {
        return screen.findViewById(id).getAlpha();
    }

    @Test
    public void listsTheBundledRingtonesByName() {
        ListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alarm", list.getAdapter().getItem(0));
        assertEquals("Bell", list.getAdapter().getItem(1));
        assertEquals("Chime", list.getAdapter().getItem(2));
    }

    @Test
    public void pickingARowPlaysItAndTheTimeFollows() throws InterruptedException {
        pick(1);
        assertEquals("Bell", text(R.id.name));
        // 125000 ms is 2 min 5 s, shown as hours, minutes and seconds.
        assertEquals("00:02:05", text(R.id.total));
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        assertEquals(LENGTH, seekBar.getMax());
        playFor(3);
        // The refresh thread posts about once a real second.
        for (int i = 0; i < 50 && !text(R.id.time).equals("00:00:03"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:00:03", text(R.id.time));
        // Any progress from 3000 to 3999 ms gives 3 here.
        assertEquals(3, seekBar.getProgress() / 1000);
    }

    @Test
    public void playControlStartsTheFirstThenPausesAndResumes() {
        // Play with nothing picked starts row 0.
        tap(R.id.play);
        assertEquals("Alarm", text(R.id.name));
        assertTrue(player.isPlaying());
        tap(R.id.play);
        assertFalse(player.isPlaying());
        // While paused the button shows the play icon; after resuming it shows the pause icon.
        assertEquals(R.drawable.ic_play_circle_filled_black_24dp, icon(R.id.play));
        tap(R.id.play);
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_filled_black_24dp, icon(R.id.play));
    }

    private static long refreshThreads() {
        // Counts live Controle.mytread threads in the whole process, not only those of this
        // screen.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof Controle.mytread).count();
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws InterruptedException {
        pick(0);
        MediaPlayer first = player;
        // Previous from row 0 wraps to the last row, Chime, and the earlier player is released.
        tap(R.id.previous);
        assertEquals("Chime", text(R.id.name));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Next from the last row wraps back to row 0.
        tap(R.id.next);
        assertEquals("Alarm", text(R.id.name));
        tap(R.id.next);
        assertEquals("Bell", text(R.id.name));
        // Each replaced player's refresh thread ends when it next wakes.
        for (int i = 0; i < 50 && refreshThreads() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, refreshThreads());
    }

    @Test
    public void shuffleTogglesAndPlaysARandomOneAtTheEnd() {
        // Alpha 0.5 marks shuffle off and 1 marks it on.
        assertEquals(0.5f, alpha(R.id.shuffle), 0);
        tap(R.id.shuffle);
        assertEquals(1f, alpha(R.id.shuffle), 0);
        pick(0);
        ((TextView) screen.findViewById(R.id.name)).setText("");
        playFor(126);
        // The next track is random, so only membership in the list is checked.
        assertTrue(class_ring.getAllRings().contains(text(R.id.name)));
        tap(R.id.shuffle);
        assertEquals(0.5f, alpha(R.id.shuffle), 0);
    }

    private void tapRepeat(int expectedIcon, float expectedAlpha) {
        tap(R.id.repeat);
        assertEquals(expectedIcon, icon(R.id.repeat));
        assertEquals(expectedAlpha, alpha(R.id.repeat), 0);
    }

    @Test
    public void repeatCyclesOffOneAllAndRulesTheEnd() {
        // Repeat starts off: plain icon at alpha 0.5.
        assertEquals(R.drawable.ic_repeat_black_24dp, icon(R.id.repeat));
        assertEquals(0.5f, alpha(R.id.repeat), 0);
        pick(2);
        TextView name = screen.findViewById(R.id.name);

        // First tap gives repeat-one; when Chime ends, Chime plays again.
        tapRepeat(R.drawable.ic_repeat_one_black_24dp, 1f);
        name.setText("");
        playFor(126);
        assertEquals("Chime", name.getText().toString());

        // Second tap gives repeat-all, plain icon at alpha 1; Chime is the last row, so its end
        // wraps to Alarm.
        tapRepeat(R.drawable.ic_repeat_black_24dp, 1f);
        playFor(126);
        assertEquals("Alarm", name.getText().toString());

        // Third tap turns repeat off; at the end no new name is set and the player stops.
        tapRepeat(R.drawable.ic_repeat_black_24dp, 0.5f);
        name.setText("");
        playFor(126);
        assertEquals("", name.getText().toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void releasingTheSeekBarSeeksThere() {
        pick(0);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        seekBar.setProgress(60000);
        // setProgress alone does not seek; calling onStopTrackingTouch acts as the finger lifting,
        // so 60000 ms becomes 60 s.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // A refresh tick that lands here redraws the bar, which moves the clock by a frame.
        assertEquals(60, player.getCurrentPosition() / 1000);
    }

    @Test
    public void eachPickAsksForAnAd() {
        pick(0);
        // With the stub ad, loaded means loadAd was the last ad call.
        assertTrue(screen.interstitialAd.isLoaded());
    }

    @Test
    public void everyThirdCallShowsTheLoadedAd() {
        // A fresh Controle keeps the screen's shared instance untouched; consent is passed as
        // null.
        Controle controle = new Controle();
        InterstitialAd ad = new InterstitialAd(screen);
        StringBuilder loaded = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            controle.showads(ad, null);
            loaded.append(ad.isLoaded() ? 'L' : '-');
        }
        // With the stub, 'L' means loadAd ran last and '-' means show used the ad, so calls 4 and
        // 7 show it.
        assertEquals("LLL-LL-", loaded.toString());
    }

    @Test
    public void closingTheScreenStopsThePlayerAndItOpensAgain() throws Exception {
        pick(0);
        controller.destroy();
        // Destroying the screen reaches stopMediaPlayer, which leaves the player in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Builds a new controller and screen the same way as before each test.
        startFromLauncher();
        // The old refresh thread posts once more to the new screen, which has no player yet.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // The name view of the new screen stays empty.
        assertEquals("", text(R.id.name));
    }
}
