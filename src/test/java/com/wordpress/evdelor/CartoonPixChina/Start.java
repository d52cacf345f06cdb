/*
 * Runs the app as a command-line session inside Robolectric. The launcher is built from a
 * home-screen intent and the set named by the set property is chosen. Then either five-second
 * waits repeat until the player closes, or the comma-separated press actions run in order,
 * stopping early once the player closes. After each step, print reads the player's views and the
 * shared sound pool and writes one line giving the card, picture, last sound and play state.
 */
package com.wordpress.evdelor.CartoonPixChina;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: Robolectric plays the Android host, launches the app, chooses a set and
 * prints what the player shows. mvn -q test -Dtest=Start [-Dset=NAME] [-Dpress=wait,play,back,next,turn,away]
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    private ActivityController<SlideshowPlayer> controller;
    private SlideshowInfo info;

    @Test
    public void start()
    {
        String set = System.getProperty("set", "Animals Sample");
        String press = System.getProperty("press", "");

        // MAIN with the LAUNCHER category is the intent the home screen sends to open the app.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Slideshow launcher = Robolectric.buildActivity(Slideshow.class, launch).setup().get();
        ListAdapter sets = launcher.getListAdapter();
        int chosen = -1;
        System.out.println("Launcher lists:");
        for (int i = 0; i < sets.getCount(); i++)
        {
            System.out.println("  " + sets.getItem(i));
            if (sets.getItem(i).equals(set)) { chosen = i; }
        }
        // An unlisted set name ends the run after the notice, and the test still passes.
        if (chosen < 0)
        {
            System.out.println("Set '" + set + "' is not listed.");
            return;
        }
        System.out.println("Choose: " + set);
        launcher.getListView().performItemClick(null, chosen, chosen);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        info = Slideshow.getSlideshowInfo(intent.getStringExtra("NAME"));
        controller = Robolectric.buildActivity(SlideshowPlayer.class, intent).setup();
        print("start");

        if (press.isEmpty())
        {
            // With no actions given, the run simply waits until the last card closes the player.
            while (!controller.get().isFinishing()) { act("wait"); }
            return;
        }
        for (String action : press.split(","))
        {
            if (controller.get().isFinishing()) { break; }
            act(action.trim());
        }
    }

    private void act(String action)
    {
        SlideshowPlayer player = controller.get();
        switch (action)
        {
            case "wait": ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); break;
            case "play": player.findViewById(R.id.imageButton1).performClick(); break;
            case "back": player.findViewById(R.id.imageButton3).performClick(); break;
            case "next": player.findViewById(R.id.imageButton2).performClick(); break;
            case "turn": controller.recreate(); break;
            case "away": controller.pause().stop().restart().start().resume(); break;
            // An unknown action returns before idling or printing, so no state line follows its
            // notice.
            default: System.out.println("Unknown action: " + action); return;
        }
        // Runs the tasks that the click or lifecycle change posted, without advancing the clock,
        // before the state is read.
        ShadowLooper.idleMainLooper();
        print(action);
    }

    private void print(String action)
    {
        SlideshowPlayer player = controller.get();
        if (player.isFinishing())
        {
            System.out.println("[" + action + "] the player closed");
            return;
        }
        String name = ((TextView) player.findViewById(R.id.textView1)).getText().toString();
        int position = 0;
        // The card number comes from matching the shown name against the set; with no match,
        // position ends at size and prints as size+1.
        while (position < info.size() && !name.equals(info.getNameAt(position))) { position++; }
        String page = shadowOf((WebView) player.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // Takes the first single-quoted src attribute in the page as the picture.
        Matcher picture = Pattern.compile("src='([^']*)'").matcher(page);
        ShadowSoundPool sounds = shadowOf(info.soundPool);
        String sound = "none";
        for (int id : info.musicID)
        {
            // If several sounds were played since the last print, the one latest in musicID order
            // is reported.
            if (sounds.wasResourcePlayed(id)) { sound = player.getResources().getResourceEntryName(id); }
        }
        // Clearing makes each line report only the sounds played during its own step.
        sounds.clearPlayed();
        int image = shadowOf(((ImageButton) player.findViewById(R.id.imageButton1)).getDrawable()).getCreatedFromResId();
        System.out.println("[" + action + "] card " + (position + 1) + "/" + info.size() + ": " + name
                + " | picture " + (picture.find() ? picture.group(1) : "none") + " | sound " + sound
                + " | " + (image == R.drawable.pause ? "playing" : "paused"));
    }
}
