/*
 * Drives SlideshowPlayer through the real launcher and checks three things: what it shows in its
 * text view and web view, which sounds the shared SoundPool played, and which drawable the play
 * button shows. Time is simulated by idling Robolectric's main looper, and each card lasts five
 * seconds. The tests cover automatic advance and closing, pause and play, the back and next
 * buttons, leaving and returning, rotation, and looping background music.
 */
package com.wordpress.evdelor.CartoonPixChina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SlideshowPlayerTest
{
    private SlideshowInfo info;
    private ActivityController<SlideshowPlayer> controller;

    /** Chooses the set in the launcher and starts the player with the intent the launcher sent. */
    private SlideshowPlayer start(int position, String music)
    {
        // The intent comes from the launcher's own click, so the player gets the same extra the
        // app sends; any music path is set on the shared SlideshowInfo before the player is built.
        Slideshow launcher = Robolectric.setupActivity(Slideshow.class);
        launcher.getListView().performItemClick(null, position, position);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        info = Slideshow.getSlideshowInfo(intent.getStringExtra("NAME"));
        if (music != null) { info.setMusicPath(music); }
        controller = Robolectric.buildActivity(SlideshowPlayer.class, intent).setup();
        return controller.get();
    }

    private SlideshowPlayer start(int position) { return start(position, null); }

    /**
     * Advances the simulated clock and runs every delayed task that falls due within that span.
     */
    private void wait(int seconds) { ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS); }

    private void tap(int id)
    {
        controller.get().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertCard(int index)
    {
        SlideshowPlayer player = controller.get();
        assertEquals(info.getNameAt(index), ((TextView) player.findViewById(R.id.textView1)).getText().toString());
        String page = shadowOf((WebView) player.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // The page must name the card's picture as a single-quoted, lowercased .svg file.
        assertTrue(page, page.contains("'" + info.getImageAt(index).toLowerCase() + ".svg'"));
    }

    private boolean soundPlayed(int index)
    {
        return shadowOf(info.soundPool).wasResourcePlayed(info.getMusicIDAt(index));
    }

    private int playButtonImage()
    {
        ImageButton button = controller.get().findViewById(R.id.imageButton1);
        // The drawable shows the state: pause while playing, play while paused.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playsEachCardInTurnThenCloses()
    {
        SlideshowPlayer player = start(0);
        for (int i = 0; i < 5; i++)
        {
            assertCard(i);
            assertTrue(soundPlayed(i));
            assertFalse(player.isFinishing());
            wait(5);
        }
        // After the fifth card's five seconds, the player finishes itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void pauseStopsTheCardsAndPlayGoesOn()
    {
        start(1);
        assertEquals(R.drawable.pause, playButtonImage());
        tap(R.id.imageButton1);
        assertEquals(R.drawable.play, playButtonImage());
        wait(15);
        // Fifteen seconds would cover three cards if the timer were still running.
        assertCard(0);
        tap(R.id.imageButton1);
        assertEquals(R.drawable.pause, playButtonImage());
        // Pressing play again moves on at once instead of waiting out the rest of the card.
        assertCard(1);
        wait(5);
        assertCard(2);

        // Leaving and returning keeps the current card, but after resume the player is paused and
        // no longer advances.
        controller.pause().stop().restart().start();
        ShadowLooper.idleMainLooper();
        assertCard(2);
        controller.resume();
        assertEquals(R.drawable.play, playButtonImage());
        wait(15);
        assertCard(2);
    }

    @Test
    public void backShowsThePreviousCardAndStopsAtTheFirst()
    {
        start(1);
        wait(10);
        assertCard(2);
        tap(R.id.imageButton3);
        assertCard(1);
        tap(R.id.imageButton3);
        assertCard(0);
        tap(R.id.imageButton3);
        assertCard(0);
    }

    @Test
    public void nextShowsTheFollowingCardAtOnce()
    {
        start(1);
        tap(R.id.imageButton2);
        assertCard(1);
        assertTrue(soundPlayed(1));
    }

    @Test
    public void turningThePhoneShowsTheSavedCardSilentAndPaused()
    {
        start(1);
        wait(5);
        assertCard(1);
        // Cleared so that only a sound played by the recreated activity would count.
        shadowOf(info.soundPool).clearPlayed();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertCard(1);
        assertFalse(soundPlayed(1));
        assertEquals(R.drawable.play, playButtonImage());
        wait(15);
        assertCard(1);
    }

    @Test
    public void backgroundMusicLoopsAndPausesWithThePlayer()
    {
        String music = "file:///sdcard/music.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), Uri.parse(music)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] created = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = mediaPlayer);
        start(2, music);
        assertTrue(created[0].isLooping());
        assertTrue(created[0].isPlaying());
        controller.pause();
        assertFalse(created[0].isPlaying());
        controller.resume();
        assertTrue(created[0].isPlaying());
    }
}
