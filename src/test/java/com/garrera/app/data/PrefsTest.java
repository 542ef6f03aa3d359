/*
 * Checks that search history keeps the ten newest entries, newest first, and trims input, moves
 * repeats to the front and ignores blank entries.
 */
package com.garrera.app.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void searchHistoryKeepsTenNewestFirstWithoutDuplicates() {
        Prefs.init(RuntimeEnvironment.getApplication());
        Prefs p = Prefs.get();
        p.clearSearchHistory();
        for (int i = 0; i < 12; i++) p.addSearchHistory("kw" + i);
        // " kw5 " is trimmed and moves kw5 to the front. The blank entry is dropped, so only kw5
        // and kw11 down to kw2 remain, and kw1 and kw0 fall off.
        p.addSearchHistory(" kw5 ");
        p.addSearchHistory("   ");
        assertEquals(Arrays.asList("kw5", "kw11", "kw10", "kw9", "kw8", "kw7", "kw6", "kw4", "kw3", "kw2"),
                p.getSearchHistory());
    }
}
