/*
 * Tests the ranking tab: clicking bottom tab 2 shows RankingFragment. Its hot list fills first,
 * and then each ranking list is scrolled to and checked by its title. Tapping an app row starts
 * ApplicationDetailActivity with the app's id.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.fragment.RankingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingTest extends AppTest {

    @Test
    public void rankingTabShowsHotAndRankingListsAndRowOpensDetail() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container))
                .getChildAt(2).performClick();
        // Finds the RankingFragment among the activity's fragments and uses its root view for the
        // lookups.
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RankingFragment).findFirst().get().getView();
        View hot = page.findViewById(R.id.layout_ranking_head_mListView);
        TestSupport.waitFor(() -> TestSupport.texts(hot).contains("糖果助手"));
        // Each hot row starts with its rank and then the name, one text per line.
        assertTrue(TestSupport.texts(hot).startsWith("1\n星链交易所"));
        ListView lists = page.findViewById(R.id.mListView);
        String[] names = {"下载榜", "糖果榜", "新品榜"};
        for (int i = 0; i < 3; i++) {
            // Position i + 1 brings list i to the top, so child 0 is that list and its first text
            // is its title.
            lists.setSelection(i + 1); // the user scrolls to each ranking list
            String name = names[i];
            TestSupport.waitFor(() -> TestSupport.texts(lists.getChildAt(0)).startsWith(name));
        }
        // After the loop, child 0 is the last list, 新品榜.
        ListView apps = lists.getChildAt(0).findViewById(R.id.item_ranking_list_mListView);
        assertTrue(TestSupport.texts(apps).startsWith("1\n链闻快报"));
        apps.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The first app in that list starts the detail screen with id "14".
        assertEquals("14", intent.getStringExtra("id"));
    }
}
