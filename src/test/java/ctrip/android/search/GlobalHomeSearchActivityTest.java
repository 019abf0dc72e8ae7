package ctrip.android.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.search.adapter.GlobalSearchHotHyAdapter;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.helper.Highlighter;
import ctrip.android.search.helper.PreferenceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Search. The search screen, reached through the "search" Bus host, sends the typed keyword
 * to the (stand-in) server, lists the answers and keeps the picked one in the history; a blank
 * keyword is not sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGHttpRequestOperation.class,
        instrumentedPackages = "ctrip.android.search.http.ghttp")
public class GlobalHomeSearchActivityTest {

    private Activity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        PreferenceManager.clearHistory();
        Class<?> screen = (Class<?>) Bus.callData(RuntimeEnvironment.getApplication(), "search/MainActivityClass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        activity = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        // the screen sets its starting text 80 ms after it opens
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        input = (EditText) activity.findViewById(R.id.input);
    }

    private int searchRequests() {
        int n = 0;
        for (String path : StandInServer.received()) {
            if (path.endsWith("/globalsearch/search")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void keywordIsSentAnswersListedAndPickKeptInHistory() throws Exception {
        int before = searchRequests();
        input.setText("北京");
        ListView suggest = (ListView) activity.findViewById(R.id.global_search_suggest_list);
        long end = System.currentTimeMillis() + 10000;
        while ((suggest.getVisibility() != View.VISIBLE || suggest.getAdapter() == null || suggest.getAdapter().getCount() < 3)
                && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(before + 1, searchRequests());
        assertEquals(View.VISIBLE, suggest.getVisibility());
        assertTrue(suggest.getAdapter().getCount() >= 3);

        int position = -1;
        for (int i = 0; i < suggest.getAdapter().getCount(); i++) {
            Object item = suggest.getAdapter().getItem(i);
            if (item instanceof SearchAutoResponse.AutoCompleteData && "北京酒店".equals(((SearchAutoResponse.AutoCompleteData) item).word)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        suggest.performItemClick(suggest.getAdapter().getView(position, null, suggest), position, position);
        ShadowLooper.idleMainLooper();
        assertEquals("北京酒店", PreferenceManager.getHistoryList(10).get(0).keyword);
    }

    @Test
    public void blankKeywordIsNotSent() {
        int before = searchRequests();
        input.setText("   ");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(before, searchRequests());
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.global_search_hot_history_list).getVisibility());
    }

    @Test
    public void answerWithEmptyHighlightAndChildCommentIsParsed() throws Exception {
        final SearchAutoResponse response = SearchAutoResponse.parse("{\"head\":{\"errCode\":\"0\"},\"highLights\":[\"\",\"bj\"],"
                + "\"data\":[{\"word\":\"BJ hotel\",\"type\":\"hotel\",\"comment\":\"好评\","
                + "\"childProductList\":[{\"word\":\"BJ inn\",\"comment\":\"近地铁\"}]}]}");
        assertEquals("近地铁", response.data.get(0).childProducts.get(0).comment);
        // the suggestion list marks each word with the answer's terms; an empty term must not hang it
        final List<Highlighter.Section> marked = new ArrayList<>();
        Thread highlight = new Thread(() -> marked.addAll(new Highlighter(response.highLights).highlight(response.data.get(0).word)));
        highlight.setDaemon(true);
        highlight.start();
        highlight.join(5000);
        assertEquals(1, marked.size());
    }

    @Test
    public void recommendGroupWithoutItemsKeepsTheOthers() {
        ListView list = (ListView) activity.findViewById(R.id.global_search_hot_history_list);
        GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) list.getAdapter();
        assertTrue(adapter.setRecListData("{\"recResult\":[{\"recItem\":{\"text\":\"酒店\"}},"
                + "{\"recItem\":{\"text\":\"景点\"},\"itemList\":[{\"text\":\"故宫\"}]}]}", true));
    }

    @Test
    public void fewerHotSearchesReplaceTheShownPages() {
        ListView list = (ListView) activity.findViewById(R.id.global_search_hot_history_list);
        GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) list.getAdapter();
        for (int count : new int[] {20, 5}) {
            List<GlobalSearchListCellData> hot = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                GlobalSearchListCellData cell = new GlobalSearchListCellData();
                cell.keyword = "热搜" + i;
                hot.add(cell);
            }
            adapter.setHotSearchListData(hot);
            adapter.notifyDataSetChanged();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.search_view_pager)).getChildCount());
    }
}
