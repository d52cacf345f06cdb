/*
 * Checks that the launcher lists the four sets in order and that tapping position 2 starts
 * SlideshowPlayer with "Insects" as the NAME extra. That set's SlideshowInfo, built during the
 * launcher's onCreate, holds 19 cards.
 */
package com.wordpress.evdelor.CartoonPixChina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest
{
    @Test
    public void launcherListsTheSetsAndOpensTheChosenOne()
    {
        Slideshow launcher = Robolectric.setupActivity(Slideshow.class);
        ListAdapter adapter = launcher.getListAdapter();
        assertEquals(4, adapter.getCount());
        String[] names = {"Animals Sample", "Animals", "Insects", "Fruits"};
        for (int i = 0; i < names.length; i++) { assertEquals(names[i], adapter.getItem(i)); }

        // performItemClick goes through the list view to onListItemClick, which indexes the same
        // name array the adapter shows.
        launcher.getListView().performItemClick(null, 2, 2);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SlideshowPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("Insects", started.getStringExtra("NAME"));
        assertEquals(19, Slideshow.getSlideshowInfo("Insects").size());
    }
}
