/*
 * Tests the mine tab of MainActivity and the screens its rows open: login and registration, the
 * helper, the wallet, push settings, contact and suggestions. Login state lives on the shared
 * MyApplication singleton. Tests set it directly or log in through freshUser, and the screens read
 * it. The opens helper clicks a view and returns the intent it started, so a test can check extras
 * or build the next screen from it. The loaded helper waits on Universal Image Loader's memory
 * cache. That cache is cleared before each test, so only pictures loaded in the current test
 * count.
 */
package com.tormevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormevo.activity.*;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.stubserver.BackendServer;
import com.tormevo.welcome.CompleteUserInfoActivity;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab and the screens its rows open. */
public class MineTest extends AppTest {

    /**
     * This is the same singleton the screens read, so setting fields on it changes what they show.
     */
    private final MyApplication app = MyApplication.getInstance();

    @Before
    public void setUp() {
        // Without this, a picture cached by an earlier test would satisfy loaded() straight away.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /** The header follows the login state; rows open their screens, the login first where needed. */
    @Test
    public void headerAndRowsFollowLogin() {
        // Opens MainActivity with the extra vp=4; the test then finds the mine page's views in it.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("vp", 4)).setup();
        MainActivity m = c.get();
        while (shadowOf(m).getNextStartedActivity() != null) ;
        assertEquals(View.GONE, m.findViewById(R.id.fragment_mine_ll_login).getVisibility());
        opens(m, R.id.fragment_mine_tv_login, LoginActivity.class);
        opens(m, R.id.fragment_mine_tv_regist, CompleteUserInfoActivity.class);
        // These arrays run in parallel with to. The first four rows open their screens without a
        // login; the last four need one.
        int[] rows = {R.id.fragment_mine_ll_guide, R.id.fragment_mine_ll_push, R.id.fragment_mine_ll_contactus, R.id.fragment_mine_ll_advice,
                R.id.fragment_mine_img_head, R.id.fragment_mine_ll_wallet, R.id.fragment_mine_ll_manage, R.id.fragment_mine_ll_share};
        Class<?>[] to = {LittleHelperActivity.class, PushManageActivity.class, ContactUsActivity.class, SuggestionsActivity.class,
                ShopMineActivity.class, MineWalletActivity.class, ApplicationManageActivity.class, BonusesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // While logged out, rows from index 4 on open LoginActivity; for example, i = 5 (the
            // wallet) leads to the login screen.
            opens(m, rows[i], i < 4 ? to[i] : LoginActivity.class);
        }
        app.setUid("1");
        app.setUname("13800138000");
        app.setU_tel("13800138000");
        app.setUser_Head("/Uploads/pic/head1.png");
        app.setIsLogining("1");
        // The test relies on pausing and resuming the activity for the header to show the login
        // state just set.
        c.pause().resume();
        assertEquals(View.GONE, m.findViewById(R.id.fragment_mine_ll_notlogin).getVisibility());
        // The shown name keeps the first three and last four digits: 13800138000 becomes
        // 138****8000.
        assertEquals("138****8000", ((TextView) m.findViewById(R.id.fragment_mine_tv_name)).getText().toString());
        // The head picture's URL is the app server's base joined with the stored path
        // /Uploads/pic/head1.png.
        loaded("http://app-server.example/Uploads/pic/head1.png");
        // While logged in, the wallet (5) and manage (6) rows now reach their own screens; the
        // share row and the head are checked next.
        for (int i = 5; i < 7; i++) {
            opens(m, rows[i], to[i]);
        }
        // The invitation URL ends with the logged-in uid, 1.
        assertTrue(opens(m, R.id.fragment_mine_ll_share, BonusesActivity.class).getStringExtra("url").endsWith("/ewm/uid/1"));
        // the account screen shows the user; its logout brings the logged-out header back
        Activity shop = Robolectric.buildActivity(ShopMineActivity.class, opens(m, rows[4], to[4])).setup().get();
        // The parent of the name view holds the masked name and the full phone, one per line.
        assertEquals("138****8000\n13800138000\n", TestSupport.texts((View) shop.findViewById(R.id.shop_mine_tv_name).getParent()));
        shop.findViewById(R.id.shop_mine_btn_logout).performClick();
        assertTrue(shop.isFinishing());
        c.pause().resume();
        assertEquals(View.VISIBLE, m.findViewById(R.id.fragment_mine_ll_notlogin).getVisibility());
        // Logging out leaves an empty uid on the application.
        assertEquals("", app.getUid());
    }

    /** Telegram, WeChat id and QR from Index/helper; long-press copies the ids and saves the QR. */
    @Test
    public void helperShowsCopiesAndSaves() {
        LittleHelperActivity a = open(LittleHelperActivity.class);
        TextView telegram = a.findViewById(R.id.little_helper_tv_telegram), wx = a.findViewById(R.id.little_helper_img_wxno);
        // The helper's texts arrive from Index/helper, so the test waits until the Telegram id
        // appears.
        TestSupport.waitFor(() -> "@tormevo_helper".equals(telegram.getText().toString()));
        assertEquals("tormevo_helper", wx.getText().toString());
        // The QR picture counts as shown once its URL is in the image memory cache.
        loaded("http://api.example/Uploads/pic/helper_wx.png");
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        telegram.performLongClick();
        // Long-pressing an id puts exactly the shown text on the clipboard.
        assertEquals("@tormevo_helper", clip.getText().toString());
        wx.performLongClick();
        assertEquals("tormevo_helper", clip.getText().toString());
        a.findViewById(R.id.little_helper_img_ewm).performLongClick();
        // Long-pressing the QR opens a list dialog; item 0 saves the picture, and the toast then
        // starts with "图片已保存到".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
    }

    /** Candy count, latest five records, address fields as flagged (qtum hidden); pages open, 更多详情 lists all; submit stores. */
    @Test
    public void walletShowsCandyAndStoresAddress() throws Exception {
        // The new user has six candy records of 10 each.
        String uid = newUser();
        MineWalletActivity a = open(MineWalletActivity.class);
        TextView num = a.findViewById(R.id.mine_wallet_tv_candynum);
        // The total is 6 × 10 = 60.
        TestSupport.waitFor(() -> "60".equals(num.getText().toString()));
        // The wallet lists only the latest five of the six records.
        assertEquals(5, ((ListView) a.findViewById(R.id.mListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mine_wallet_edit_neomail).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mine_wallet_btn_submit).getVisibility());
        // The qtum address field is hidden while the eth and neo fields and submit stay visible.
        assertEquals(View.GONE, a.findViewById(R.id.mine_wallet_edit_qtummail).getVisibility());
        assertTrue(opens(a, R.id.mine_wallet_ll_candyintro, MyWebActivity.class).getStringExtra("url").endsWith("/UserApi/sugar"));
        assertTrue(opens(a, R.id.mine_wallet_btn_invatation, BonusesActivity.class).getStringExtra("url").endsWith("/ewm/uid/" + uid));
        ListView all = Robolectric.buildActivity(SugarDetailActivity.class, opens(a, R.id.mine_wallet_ll_moredetail, SugarDetailActivity.class))
                .setup().get().findViewById(R.id.mListView);
        TestSupport.waitFor(() -> all.getAdapter() != null);
        // The detail screen lists all six records.
        assertEquals(6, all.getAdapter().getCount());
        ((TextView) a.findViewById(R.id.mine_wallet_edit_ethmail)).setText("0xab" + uid);
        a.findViewById(R.id.mine_wallet_btn_submit).performClick();
        // The wallet screen finishes once the server accepts the address.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("0xab" + uid, BackendServer.address(uid, "eth"));
        // reopened, the stored address shows and is locked
        TextView eth = open(MineWalletActivity.class).findViewById(R.id.mine_wallet_edit_ethmail);
        TestSupport.waitFor(() -> ("0xab" + uid).equals(eth.getText().toString()));
        // A stored address is locked: the field can no longer take focus.
        assertFalse(eth.isFocusable());
    }

    /** The switch turns push off and on, and a reopened screen keeps the choice. */
    @Test
    public void pushSwitchIsRemembered() {
        // Each push() call builds a new PushManageActivity; the first click turns push off.
        push().performClick();
        assertEquals("推送服务已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.isPushStopped(null));
        // Resumes push behind the screen's back, so only the stored choice, applied when the
        // screen reopens, can stop it again.
        JPushInterface.resumePush(null);
        SwitchButton sw = push(); // reopened: the stored choice stops push again
        assertTrue(JPushInterface.isPushStopped(null));
        sw.performClick();
        assertEquals("推送服务已开启", ShadowToast.getTextOfLatestToast());
        // The reverse check: push is stopped directly, and reopening with "on" stored must resume
        // it.
        JPushInterface.stopPush(null);
        push();
        assertFalse(JPushInterface.isPushStopped(null));
    }

    /** The contact page shows; an empty suggestion is refused, a typed one reaches the server. */
    @Test
    public void contactShowsAndSuggestionIsSent() {
        // The contact page shows the service mail address as text.
        assertTrue(TestSupport.texts(open(ContactUsActivity.class).getWindow().getDecorView()).contains("service@tormevo.example"));
        app.setUid("1");
        app.setIsLogining("1");
        SuggestionsActivity a = open(SuggestionsActivity.class);
        a.findViewById(R.id.suggestions_btn_submit).performClick();
        // Idles the main looper so the refusal's toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique, so finding it on the server proves this submission
        // arrived.
        String text = "建议" + System.nanoTime();
        ((TextView) a.findViewById(R.id.suggestions_edit_content)).setText(text);
        a.findViewById(R.id.suggestions_btn_submit).performClick();
        TestSupport.waitFor(a::isFinishing);
        // The suggestion is stored on the stub server under uid 1.
        assertTrue(BackendServer.suggestions("1").contains(text));
    }

    private static <T extends Activity> T open(Class<T> c) {
        // Builds and sets up (create, start, resume) a screen started with no extras.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static Intent opens(Activity a, int id, Class<?> c) {
        // Asserts that the click started the given class and returns that intent, so callers can
        // check its extras or build the started screen from it.
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SwitchButton push() {
        // Each call builds a fresh screen, so the switch's state comes only from what was stored.
        return open(PushManageActivity.class).findViewById(R.id.push_manager_switch_msg);
    }

    /** Waits until Universal Image Loader holds the picture in memory. */
    private static void loaded(String url) {
        // Universal Image Loader keys its memory cache by URL followed by an underscore and the
        // size, so the check matches on the URL plus "_".
        TestSupport.waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_")));
    }

    /** Logs in a new user with six candy records: one share of each of six 快讯, 10 candy each. */
    private String newUser() throws Exception {
        // freshUser registers and logs in a user with no shares; each of the six calls below
        // shares 快讯 id 1 to 6 with type 3.
        String uid = TestSupport.freshUser();
        for (int i = 1; i <= 6; i++) {
            TestSupport.call("Index/share_success?type=3&uid=" + uid + "&id=" + i);
        }
        return uid;
    }
}
