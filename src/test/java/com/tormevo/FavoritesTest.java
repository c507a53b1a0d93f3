/*
 * Tests the favourites screen and its two tabs, news favourites (type 2) and article favourites
 * (type 1), loaded from Index/collect on the stub backend. For a fresh user, favourites are
 * created through direct Index/shoucang calls before the screen is built. Rows are then opened,
 * shared and cancelled, and the backend's records are checked with isFavourite and candy. Other
 * cases cover rows of beans with no picture, a failed load on each tab, and whether a closed
 * screen is released.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tormevo.activity.FavoritesActivity;
import com.tormevo.adapter.CollectCurrencyAdapter;
import com.tormevo.adapter.CurrencyCollectAdapter;
import com.tormevo.bean.AlertsCollectBean;
import com.tormevo.bean.CurrencyNewsBean;
import com.tormevo.stubserver.BackendServer;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The favourites screen, 快讯 and 币看 tabs from Index/collect. */
public class FavoritesTest extends AppTest {

    @Test
    public void listsBothKindsArticleOpensByNewsIdAndCancelRemoves() throws Exception {
        String uid = TestSupport.freshUser();
        // The newsid 7 favourite is of type 2 and is listed on the first tab.
        TestSupport.call("Index/shoucang?type=2&newsid=7&uid=" + uid);
        // collected second, so the favourite's own id is at least 2, not the article's 1
        TestSupport.call("Index/shoucang?type=1&newsid=1&uid=" + uid);
        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView news = a.findViewById(R.id.mListView_alerts);
        ListView articles = a.findViewById(R.id.mListView_currency);
        // The article list is checked only after tab 1 is selected.
        TestSupport.waitFor(() -> TestSupport.texts(news).contains("QTUM 完成网络升级"));
        ((TabLayout) a.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        TestSupport.waitFor(() -> TestSupport.texts(articles).contains("读懂钱包私钥与助记词"));

        articles.getChildAt(0).findViewById(R.id.item_currency_collect_ll_layout).performClick();
        // The url is built from the article's newsid 1 and the user id, which the earlier collect
        // order keeps apart from the favourite's own id.
        assertEquals("http://coinnews.example/index.php/Index/bkinfo/id/1/uid/" + uid,
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        // Cancelling removes the row and only the type 1 favourite on the backend; the type 2 one
        // stays.
        articles.getChildAt(0).findViewById(R.id.item_currency_collect_ll_collect).performClick();
        TestSupport.waitFor(() -> articles.getChildCount() == 0);
        assertFalse(BackendServer.isFavourite(uid, "1", "1"));
        assertTrue(BackendServer.isFavourite(uid, "7", "2"));
    }

    @Test
    public void newsSharesCancelLeavesAndEmptyStateShows() throws Exception {
        String uid = TestSupport.freshUser();
        FavoritesActivity empty = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        View none = empty.findViewById(R.id.null_layout);
        // With no favourites, the empty layout must become visible.
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);

        TestSupport.call("Index/shoucang?type=2&newsid=7&uid=" + uid);
        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView news = a.findViewById(R.id.mListView_alerts);
        TestSupport.waitFor(() -> TestSupport.texts(news).contains("QTUM 完成网络升级"));
        assertEquals(View.GONE, a.findViewById(R.id.null_layout).getVisibility());
        // share as on the news tab: the card, a platform, then share_success credits candy
        news.getChildAt(0).findViewById(R.id.item_alerts_collect_ll_share).performClick();
        // The share dialog is recognised by its wx button, since the latest dialog may be a
        // different one or none at all.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_bottom_ll_wx) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_bottom_ll_wx).performClick();
        // The share credit arrives asynchronously; the fresh user's total must reach 10.
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 10);
        news.getChildAt(0).findViewById(R.id.item_alerts_collect_ll_collect).performClick();
        TestSupport.waitFor(() -> news.getChildCount() == 0);
        assertFalse(BackendServer.isFavourite(uid, "7", "2"));
    }

    @Test
    public void cancellingTwoRowsBeforeTheFirstAnswerIsHandledRemovesThoseTwo() throws Exception {
        String uid = TestSupport.freshUser();
        // Each newsid from 1 to 3 is collected as both types, so each tab lists three rows.
        for (String id : new String[]{"1", "2", "3"}) {
            TestSupport.call("Index/shoucang?type=2&newsid=" + id + "&uid=" + uid);
            TestSupport.call("Index/shoucang?type=1&newsid=" + id + "&uid=" + uid);
        }
        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        ListView news = a.findViewById(R.id.mListView_alerts);
        TestSupport.waitFor(() -> news.getChildCount() == 3);
        cancelTopTwo(news, R.id.item_alerts_collect_ll_collect, uid, "2");
        assertTrue(TestSupport.texts(news).contains("以太坊周末链上活跃度回升")); // newsid 1, collected first, listed last
        ((TabLayout) a.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        ListView articles = a.findViewById(R.id.mListView_currency);
        TestSupport.waitFor(() -> articles.getChildCount() == 3);
        cancelTopTwo(articles, R.id.item_currency_collect_ll_collect, uid, "1");
        assertTrue(TestSupport.texts(articles).contains("读懂钱包私钥与助记词"));
    }

    /** Cancels rows 0 (newsid 3) and 1, the second tap after the first answer came in but before the screen handled it. */
    private static void cancelTopTwo(ListView list, int cancel, String uid, String type) throws Exception {
        // Row 0 is the most recently collected favourite, newsid 3.
        list.getChildAt(0).findViewById(cancel).performClick();
        // The loop ends once newsid 3 is gone on the backend and no request has come in for 200
        // ms, so the first answer has been sent before row 1 is tapped.
        while (BackendServer.isFavourite(uid, "3", type) || !BackendServer.quietFor(200)) {
            Thread.sleep(20);
        }
        list.getChildAt(1).findViewById(cancel).performClick();
        // Exactly one row must remain, meaning the two tapped rows were removed and not a shifted
        // neighbour.
        TestSupport.waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void collectedNewsWithoutAPictureStillShowsItsRow() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        // The news bean has only a title and a time and no picture field, so the row must still
        // bind without an image.
        CurrencyNewsBean news = new Gson().fromJson("{\"title\":\"无图资讯\",\"times\":\"1500000000\"}", CurrencyNewsBean.class);
        assertTrue(TestSupport.texts(new CollectCurrencyAdapter(a, Collections.singletonList(news)).getView(0, null, parent)).contains("无图资讯"));
        // The article favourite nests its title in sclist and again has no picture.
        AlertsCollectBean article = new Gson().fromJson("{\"newsid\":\"1\",\"sclist\":{\"title\":\"无图文章\",\"times\":\"1500000000\"}}", AlertsCollectBean.class);
        assertTrue(TestSupport.texts(new CurrencyCollectAdapter(a, Collections.singletonList(article)).getView(0, null, parent)).contains("无图文章"));
    }

    @Test
    public void failedLoadShowsAnErrorOnEachTab() throws Exception {
        TestSupport.freshUser();
        // Index/collect fails, so each tab's load must show the error; tab 1's error has to be a
        // new dialog, shown after the first one.
        BackendServer.failing.add("Index/collect");
        FavoritesActivity a = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(null, "网络数据异常"));
        Dialog first = ShadowDialog.getLatestDialog();
        ((TabLayout) a.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(first, "网络数据异常"));
    }

    @Test
    public void closedScreenIsLetGo() throws Exception {
        TestSupport.freshUser();
        TestSupport.assertLetGoWhenClosed(Robolectric.buildActivity(FavoritesActivity.class).setup());
    }
}
