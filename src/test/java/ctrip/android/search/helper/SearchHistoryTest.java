package ctrip.android.search.helper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ctrip.android.search.data.GlobalSearchListCellData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The search history rules: newest first, a repeated keyword moves to the top instead of being
 * kept twice, at most ten are kept, an empty keyword or a missing link is not kept, and clearing
 * empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Before
    public void setUp() {
        PreferenceManager.clearHistory();
    }

    @Test
    public void newestFirstAndRepeatMovesToTop() {
        PreferenceManager.writeHistory("北京", "u1", "district", "1");
        PreferenceManager.writeHistory("上海", "u2", "district", "2");
        PreferenceManager.writeHistory("北京", "u1", "district", "1");

        List<GlobalSearchListCellData> list = PreferenceManager.getHistoryList(10);
        assertEquals(2, list.size());
        assertEquals("北京", list.get(0).keyword);
        assertEquals("上海", list.get(1).keyword);
        assertEquals("u1", list.get(0).url);
    }

    @Test
    public void keepsAtMostTenAndSkipsEmptyKeywordOrLink() {
        for (int i = 0; i < 12; i++) {
            PreferenceManager.writeHistory("w" + i, "u" + i, null, null);
        }
        PreferenceManager.writeHistory("", "u", null, null);
        PreferenceManager.writeHistory("nolink", null, null, null);

        List<GlobalSearchListCellData> list = PreferenceManager.getHistoryList(20);
        assertEquals(10, list.size());
        assertEquals("w11", list.get(0).keyword);
        assertEquals("w2", list.get(9).keyword);
        assertEquals("", list.get(0).type);
        assertEquals(5, PreferenceManager.getHistoryList().size());

        PreferenceManager.clearHistory();
        assertTrue(PreferenceManager.getHistoryList(10).isEmpty());
    }
}
