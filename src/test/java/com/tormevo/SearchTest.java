/*
 * Tests SearchActivity and SearchDetailActivity. The search history is shown as tags and stored in
 * SQLite, so a new SearchActivity shows what an earlier one saved, until delete clears it. The
 * "tag" extra of the calling screen decides which list a search covers. When a search request
 * fails, the loading dialog closes and an error dialog follows. The helper methods build a search
 * screen, run one search, and read the history tags.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tormevo.activity.SearchActivity;
import com.tormevo.activity.SearchDetailActivity;
import com.tormevo.stubserver.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    @Test
    public void historyKeepsEachSearchOnceTagFillsBoxDeleteClearsEmptyRefused() {
        SearchActivity activity = open("Application");
        EditText box = activity.findViewById(R.id.search_head_edit_search);
        // Four searches: a blank one, two words, and the first word again with spaces around it;
        // the padded word counts as a repeat, so the history keeps two tags.
        for (String text : new String[]{"   ", "交易", "钱包", " 交易 "}) {
            box.setText(text);
            activity.findViewById(R.id.search_head_tv_status).performClick();
        }
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // Exactly one toast was shown, so only the blank input was refused.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("交易", shadowOf(activity).getNextStartedActivity().getStringExtra("search_name")); // blank opened nothing
        // The history order is 交易 then 钱包; the repeated search neither adds a tag nor reorders
        // them.
        assertEquals("交易\n钱包\n", tags(activity));
        box.setText("");
        ((ViewGroup) activity.findViewById(R.id.activity_search_flowlayout)).getChildAt(1).performClick();
        // Tapping the tag at index 1 puts its text into the search box.
        assertEquals("钱包", box.getText().toString());
        assertEquals("交易\n钱包\n", tags(open("Application"))); // kept in SQLite
        activity.findViewById(R.id.activity_search_ll_del).performClick();
        // Delete empties the history both on this screen and in storage, as a newly opened screen
        // shows.
        assertEquals("", tags(activity));
        assertEquals("", tags(open("Application")));
    }

    @Test
    public void searchOpensResultsOfTheCallingScreenOrNoResultText() {
        SearchDetailActivity apps = search("Application", "交易所");
        // Searching from "Application" lists matching apps only.
        TestSupport.waitFor(() -> TestSupport.texts(apps.findViewById(R.id.mListView)).contains("星链交易所\n"));
        assertFalse(TestSupport.texts(apps.findViewById(R.id.mListView)).contains("方舟钱包"));
        SearchDetailActivity alerts = search("Alerts", "比特币");
        // Searching from "Alerts" finds 快讯 titles only.
        TestSupport.waitFor(() -> TestSupport.texts(alerts.findViewById(R.id.mListView)).contains("比特币算力创出新高"));
        assertFalse(TestSupport.texts(alerts.findViewById(R.id.mListView)).contains("以太坊"));
        SearchDetailActivity none = search("Currency", "没有这篇");
        View noResult = none.findViewById(R.id.search_detail_tv_noodler);
        // With no match, the no-result text is shown and the list is hidden.
        TestSupport.waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相关内容\n", TestSupport.texts(noResult));
        assertEquals(View.GONE, none.findViewById(R.id.mListView).getVisibility());
    }

    @Test
    public void failedSearchEndsLoadingWithAnError() {
        // Each pair is a "tag" extra and the backend path that search calls; every search uses the
        // text "币" and type "1".
        String[][] searches = {{"app", "Index/applist"}, {"alert", "Index/kuaixun"}, {"currency", "Index/bikan"}, {"PublicActivity", "Index/gzh"}};
        for (String[] search : searches) {
            // Paths are added to failing cumulatively; each path is added before its own screen is
            // built.
            BackendServer.failing.add(search[1]);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class)
                    .putExtra("tag", search[0]).putExtra("search_name", "币").putExtra("type", "1");
            // Counting the dialogs first means the dialog at index shown is the loading dialog of
            // this screen.
            int shown = ShadowDialog.getShownDialogs().size();
            Robolectric.buildActivity(SearchDetailActivity.class, intent).setup();
            Dialog loading = ShadowDialog.getShownDialogs().get(shown);
            TestSupport.waitFor(() -> TestSupport.dialogShownAfter(loading, "网络数据异常"));
            // The message names the tag whose loading dialog stayed open.
            assertFalse(search[0], loading.isShowing());
        }
    }

    private static SearchActivity open(String from) {
        // "tag" tells SearchActivity which screen it was opened from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("tag", from);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static SearchDetailActivity search(String from, String text) {
        SearchActivity activity = open(from);
        ((EditText) activity.findViewById(R.id.search_head_edit_search)).setText(text);
        activity.findViewById(R.id.search_head_tv_status).performClick();
        // Runs one search and returns the result screen, built from the intent the search started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
    }

    private static String tags(SearchActivity activity) {
        // Returns the history tags one per line, or an empty string when there are none.
        return TestSupport.texts(activity.findViewById(R.id.activity_search_flowlayout));
    }
}
