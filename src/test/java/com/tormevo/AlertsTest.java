/*
 * Robolectric tests of MainActivity opened on page 3, the news tab, against the stub server. They
 * find rows by visible text, open a picture in ScalePhotoActivity and close it with a tap, toggle
 * favourites with and without login, share a card to save a picture or earn candy, and open a 币看
 * article in MyWebActivity. setUp turns off the update dialog by reflection before each test.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tormevo.activity.FavoritesActivity;
import com.tormevo.activity.ScalePhotoActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.stubserver.BackendServer;
import com.tormevo.welcome.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news tab's 快讯 and 币看 pages. */
public class AlertsTest extends AppTest {
    private static final String KX7 = "QTUM 完成网络升级"; // the newest 快讯, with a picture

    @Before
    public void setUp() throws Exception {
        // The flag is private and static, so it is set through reflection with a null target.
        Field f = MainActivity.class.getDeclaredField("isFirstVersion");
        f.setAccessible(true);
        f.set(null, false); // no update dialog
    }

    @Test
    public void newsShowsDateGroupsAndPictureZoomClosesOnTap() {
        MyApplication.getInstance().setUid("1");
        MainActivity a = newsTab();
        View list = a.findViewById(R.id.mListView_alerts);
        // The list text must start with a yyyy-MM-dd date header and contain the newest item's
        // title; (?s) lets .* cross line breaks.
        assertTrue(TestSupport.texts(list).matches("(?s)\\d{4}-\\d{2}-\\d{2} .*" + KX7 + ".*"));
        // in() climbs from the title to its row and clicks that row's picture.
        in(list, KX7, R.id.item_alerts_child_img_pic).performClick();
        Intent zoom = shadowOf(a).getNextStartedActivity();
        assertEquals(ScalePhotoActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://api.example/Uploads/pic/kx7.png", zoom.getStringExtra("image"));
        ScalePhotoActivity photo = Robolectric.buildActivity(ScalePhotoActivity.class, zoom).setup().get();
        View v = photo.findViewById(R.id.photoview);
        // A down and an up 50 ms apart at one point form a single tap; idling one second lets
        // delayed tap handling run before finishing is checked.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(photo.isFinishing());
        // The collect entry in the header opens the favourites screen.
        a.findViewById(R.id.order_head_ll_collect).performClick();
        assertEquals(FavoritesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectNeedsLoginFlipsAndRefusesAlreadyCollected() throws Exception {
        String uid = TestSupport.freshUser();
        // Logged out first, the collect click must open login and leave the server unchanged.
        MyApplication.getInstance().setIsLogining("0");
        MainActivity a = newsTab();
        View list = a.findViewById(R.id.mListView_alerts);
        Supplier<String> label = () -> ((TextView) in(list, KX7, R.id.item_alerts_child_tv_collection)).getText().toString();
        in(list, KX7, R.id.item_alerts_child_ll_collection).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Checks news 7 of type 2, the same item the direct call below uses.
        assertFalse(BackendServer.isFavourite(uid, "7", "2"));

        MyApplication.getInstance().setIsLogining("1");
        in(list, KX7, R.id.item_alerts_child_ll_collection).performClick();
        // Each click toggles both the server record and the row's label, so each wait checks both.
        TestSupport.waitFor(() -> BackendServer.isFavourite(uid, "7", "2") && "已收藏".equals(label.get()));
        in(list, KX7, R.id.item_alerts_child_ll_collection).performClick();
        TestSupport.waitFor(() -> !BackendServer.isFavourite(uid, "7", "2") && "收藏".equals(label.get()));
        // collected elsewhere meanwhile: the server answers "2"
        TestSupport.call("Index/shoucang?type=2&newsid=7&uid=" + uid);
        // The row still shows 收藏 after the direct call, so this click asks to collect again and
        // the server's refusal shows the collect_fail toast.
        in(list, KX7, R.id.item_alerts_child_ll_collection).performClick();
        TestSupport.waitFor(() -> a.getString(R.string.collect_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareCardSavesPictureAndPlatformShareCreditsCandy() throws Exception {
        String uid = TestSupport.freshUser();
        MainActivity a = newsTab();
        View list = a.findViewById(R.id.mListView_alerts);
        int candy = BackendServer.candy(uid);
        // shareCard waits for a new dialog that holds the share title view.
        Dialog card = shareCard(list, null);
        assertEquals(KX7, ((TextView) card.findViewById(R.id.share_dialog_tv_title)).getText().toString());
        card.findViewById(R.id.share_dialog_bottom_ll_savephoto).performClick();
        // Saving the picture toasts where it went and closes the card.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
        assertFalse(card.isShowing());

        // The first card is passed so only a fresh one is accepted; choosing WeChat credits 10
        // candy.
        shareCard(list, card).findViewById(R.id.share_dialog_bottom_ll_wx).performClick();
        TestSupport.waitFor(() -> BackendServer.candy(uid) == candy + 10);
    }

    @Test
    public void bikanShowsArticlesAndTopListAndOpensArticle() {
        MyApplication.getInstance().setUid("1");
        MainActivity a = newsTab();
        // Switching to 币看 loads its list; top items go to a separate header list, which must not
        // contain the regular articles.
        a.findViewById(R.id.order_head_ll_bikan).performClick();
        View list = a.findViewById(R.id.mListView_currency);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains("比特币减半之后的矿工"));
        String top = TestSupport.texts(a.findViewById(R.id.mListView_head));
        assertTrue(top.contains("读懂钱包私钥与助记词") && top.contains("空投糖果怎么领才安全"));
        assertFalse(top.contains("比特币减半之后的矿工"));
        in(list, "比特币减半之后的矿工", R.id.item_alerts_currency_ll_layout).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        // The article address carries its id 5 and the current uid 1.
        String url = "http://coinnews.example/index.php/Index/bkinfo/id/5/uid/1";
        assertEquals(url, web.getStringExtra("url"));
        MyWebActivity page = Robolectric.buildActivity(MyWebActivity.class, web).setup().get();
        // MyWebActivity loads the url extra into its WebView unchanged.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.my_web_webview)).getLastLoadedUrl());
    }

    private static MainActivity newsTab() {
        // vp 3 opens this tab; waiting for KX7 makes sure the async list has loaded before a test
        // touches it.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("vp", 3)).setup().get();
        TestSupport.waitFor(() -> find(a.findViewById(R.id.mListView_alerts), KX7) != null);
        return a;
    }

    private static Dialog shareCard(View list, Dialog last) {
        in(list, KX7, R.id.item_alerts_child_ll_share).performClick();
        // Comparing with last skips the previous, still recorded dialog; the title view tells the
        // share card apart from other dialogs.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != last
                && ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_tv_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The view with that id in the row that shows the text. */
    private static View in(View root, String text, int id) {
        View v = find(root, text);
        // Climbs parent by parent until an ancestor holds the id; the text has to be on screen for
        // this to work.
        while (v.findViewById(id) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(id);
    }

    private static View find(View v, String text) {
        // Depth-first: a view is checked before its children, and the first match in child order
        // wins; contentEquals compares against the CharSequence text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
