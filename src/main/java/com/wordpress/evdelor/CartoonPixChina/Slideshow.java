/*
 * Builds one SlideshowInfo per card set into a process-wide static list when the launcher is
 * created, shows the set names in a list, and on a tap starts SlideshowPlayer with the chosen name
 * as the "NAME" extra. The player side then looks the set up again by that name through
 * getSlideshowInfo, so the launcher's onCreate must run first.
 */
package com.wordpress.evdelor.CartoonPixChina;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Launcher: lists the flash-card sets and opens SlideshowPlayer for the one chosen.
 */
public class Slideshow extends ListActivity
{
    /**
     * The order sets the list positions, and each string is also the key the set is looked up by.
     */
    private static final String[] NAMES = {"Animals Sample", "Animals", "Insects", "Fruits"};
    private static List<SlideshowInfo> slideshowList = new ArrayList<SlideshowInfo>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // One shuffler serves every set: entries past a set's size are skipped.
        ArrayList<Integer> shuffler = new ArrayList<Integer>();
        for (int x = 0; x <= 99; x++) { shuffler.add(x); }
        Collections.shuffle(shuffler);

        // Cleared first so that a second onCreate replaces the sets; otherwise it would append
        // copies, and the first-match lookup would keep returning the older ones.
        slideshowList.clear();
        for (String name : NAMES)
        { slideshowList.add(new SlideshowInfo(name, this, shuffler, getResources(), "china")); }

        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, NAMES));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Intent playSlideshow = new Intent(this, SlideshowPlayer.class);
        playSlideshow.putExtra("NAME", NAMES[position]);
        startActivity(playSlideshow);
    }

    public static SlideshowInfo getSlideshowInfo(String name)
    {
        for (SlideshowInfo slideshowInfo : slideshowList)
        {
            if (slideshowInfo.getName().equals(name)) { return slideshowInfo; }
        }
        return null;
    }
}
