/*
 * Tests the category tab and the per-category app list against the stub backend. It covers the
 * type list, paging until an empty page, row clicks that start the next screen, and how failures
 * on Index/type and Index/applist end loading with the error dialog. A failure is switched on by
 * adding a path to BackendServer.failing, which AppTest clears before each test. Some checks use
 * reflection on library fields: they read mLoadMoreEnd from the quick adapter, and they take
 * mListener from SwipeRefreshLayout so the test can fire a refresh the way a pull would.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.activity.ClassifyDetailActivity;
import com.tormevo.stubserver.BackendServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ClassifyTest extends AppTest {

    @Test
    public void categoryTabListsTypesOnceAndOpensTheirAppList() {
        // The activity is fully set up, then the second bottom bar item, index 1, is clicked to
        // switch to the category tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container))
                .getChildAt(1).performClick();
        RecyclerView types = activity.findViewById(R.id.classify_recyclerview);
        TestSupport.waitFor(() -> TestSupport.texts(types).contains("钱包"));
        assertTrue(TestSupport.texts(types).startsWith("交易所\nExchange\n钱包"));
        // A count of 5 asserts that each type is listed a single time.
        assertEquals(5, types.getAdapter().getItemCount());
        // Row 1 is the second type; clicking its card must start ClassifyDetailActivity with that
        // type's id "2" and its name as extras.
        types.getChildAt(1).findViewById(R.id.cradview).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassifyDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals("钱包", intent.getStringExtra("name"));
    }

    @Test
    public void failedCategoryLoadEndsLoadingWithTheErrorDialog() {
        // Index/type fails from the start; the wait holds once the "网络数据异常" dialog is found and
        // the "加载中" one is not.
        BackendServer.failing.add("Index/type");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container))
                .getChildAt(1).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(null, "网络数据异常") && !TestSupport.dialogShownAfter(null, "加载中"));
    }

    @Test
    public void appListLoadsPagesUntilAnEmptyOneAndRowOpensDetail() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("type", "1").putExtra("name", "交易所");
        ClassifyDetailActivity activity = Robolectric.buildActivity(ClassifyDetailActivity.class, open).setup().get();
        RecyclerView rows = activity.findViewById(R.id.exchange_recyclerView);
        Field end = BaseQuickAdapter.class.getDeclaredField("mLoadMoreEnd"); // set by loadMoreEnd()
        end.setAccessible(true);
        TestSupport.waitFor(() -> { // the user scrolls to the last row until there is no more
            // Math.max keeps the position at 0 while the adapter is still empty, so the scroll
            // never targets -1.
            rows.scrollToPosition(Math.max(0, rows.getAdapter().getItemCount() - 1));
            try {
                // The private flag is read reflectively on this adapter instance.
                return end.getBoolean(rows.getAdapter());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(5, rows.getAdapter().getItemCount()); // the server's pages of 4: 4, 1, then none
        // Position 4 is the fifth row, the single one from page 2, so its click must carry id "5".
        rows.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApplicationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("id"));
    }

    @Test
    public void failedPagesEndLoadingWithAnErrorAndARefreshLoadsOn() throws Exception {
        // Every applist request fails, so the first page load ends in the error dialog.
        BackendServer.failing.add("Index/applist");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassifyDetailActivity.class)
                .putExtra("type", "1").putExtra("name", "交易所");
        ClassifyDetailActivity activity = Robolectric.buildActivity(ClassifyDetailActivity.class, open).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.exchange_swipeRefreshLayout);
        RecyclerView rows = activity.findViewById(R.id.exchange_recyclerView);
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(null, "网络数据异常"));

        // the user pulls to refresh and page 1 fails again: the spinner stops
        Dialog first = ShadowDialog.getLatestDialog();
        // The listener is taken from the private field so the test can call onRefresh directly;
        // setRefreshing(true) first mimics the spinner a real pull shows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        swipe.setRefreshing(true);
        refresh.onRefresh();
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(first, "网络数据异常"));
        // A failed page 1 must clear the refreshing state.
        assertFalse(swipe.isRefreshing());

        // the next pull: page 1 comes, the next page (asked as its last row shows) fails
        Dialog second = ShadowDialog.getLatestDialog();
        // Failures are off only for this pull's page 1 request.
        BackendServer.failing.clear();
        refresh.onRefresh();
        do { // answered by the server, not yet taken in by the looper
            Thread.sleep(300);
        } while (!BackendServer.quietFor(200));
        // Failures come back on only after page 1 has been served, so only the following page
        // request fails.
        BackendServer.failing.add("Index/applist");
        TestSupport.waitFor(() -> {
            // Scrolling to the last row makes the list ask for the next page.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return TestSupport.dialogShownAfter(second, "网络数据异常");
        });
        // Page 1's 4 rows stay after page 2 fails.
        assertEquals(4, rows.getAdapter().getItemCount());

        // a later refresh loads the pages on to the end
        BackendServer.failing.clear();
        // With failures cleared, the refresh reloads page 1 and scrolling pulls page 2's single
        // row: 4 + 1 = 5.
        refresh.onRefresh();
        TestSupport.waitFor(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return rows.getAdapter().getItemCount() == 5;
        });
    }
}
