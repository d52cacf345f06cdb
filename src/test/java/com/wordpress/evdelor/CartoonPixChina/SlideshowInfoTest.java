/*
 * Checks SlideshowInfo against the app's resources: how a shuffler list maps card positions to set
 * entries, null results outside a set, refusal of a name without a string resource, and that every
 * set loads in full.
 */
package com.wordpress.evdelor.CartoonPixChina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlideshowInfoTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    private SlideshowInfo build(String name, Integer... shuffler)
    {
        return new SlideshowInfo(name, context, new ArrayList<Integer>(Arrays.asList(shuffler)),
                context.getResources(), "china");
    }

    @Test
    public void shuffledOrderSkipsEntriesOutsideTheSet()
    {
        // For this five-card set, entries 7, -1 and 99 are skipped, so the valid entries 2, 0, 1,
        // 4, 3 sit at shuffler positions 1, 2, 4, 6, 7. Card 0 is therefore entry 2 and card 4 is
        // entry 3, while indices 5 and -1, past either end, come back unchanged.
        SlideshowInfo info = build("Animals Sample", 7, 2, 0, -1, 1, 99, 4, 3);
        assertEquals(1, info.shufflerPosition(0));
        assertEquals(4, info.shufflerPosition(2));
        assertEquals(6, info.shufflerPosition(3));
        assertEquals(2, info.shuffledIndex(0));
        assertEquals(3, info.shuffledIndex(4));
        assertEquals(5, info.shuffledIndex(5));
        assertEquals(-1, info.shuffledIndex(-1));
        assertEquals("Bird", info.getImageAt(0));
        assertEquals("鸟", info.getNameAt(0));
        assertEquals("Giraffe", info.getImageAt(3));
    }

    @Test
    public void lookupsOutsideTheSetGiveNull()
    {
        SlideshowInfo info = build("Animals Sample", 0, 1, 2, 3, 4);
        assertNull(info.getImageAt(5));
        assertNull(info.getImageAt(-1));
        assertNull(info.getNameAt(5));
        assertNull(info.getNameAt(-1));
    }

    @Test
    public void aNameWithNoStringIsRefused()
    {
        SlideshowInfo info = build("Animals Sample", 0, 1, 2, 3, 4);
        // resID gives 0 for a name with no resource under the "china" prefix, and addFlashCard
        // throws NotFoundException for such a name.
        assertEquals(0, info.resID("china_unicorn"));
        assertThrows(Resources.NotFoundException.class, () -> info.addFlashCard("Unicorn"));
    }

    @Test
    public void eachSetBuildsWithItsCardsSoundsAndPictures() throws Exception
    {
        Integer[] shuffler = new Integer[100];
        // A reversed 0..99 shuffler holds every index, so each set keeps all its cards; open
        // throws, failing the test, if a card's lowercased .svg asset is missing.
        for (int x = 0; x < 100; x++) { shuffler[x] = 99 - x; }
        String[] names = {"Animals Sample", "Animals", "Insects", "Fruits"};
        int[] sizes = {5, 60, 19, 26};
        for (int s = 0; s < names.length; s++)
        {
            SlideshowInfo info = build(names[s], shuffler);
            assertEquals(sizes[s], info.size());
            for (int i = 0; i < info.size(); i++)
            {
                assertNotEquals(0, (int) info.getMusicIDAt(i));
                context.getAssets().open(info.getImageAt(i).toLowerCase() + ".svg").close();
            }
        }
    }
}
