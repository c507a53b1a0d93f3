/*
 * Robolectric tests of ApplicationDetailActivity opened with a list row's extras. The page shows
 * the price and loads the app's page, and switches to related apps tapped in the page through the
 * JS bridge. Its buttons change between install for apk apps and visit for web apps. Sharing needs
 * login and credits candy only once. Installing starts DownloadService, which credits candy again
 * and stores the app in ListDataSave.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.server.DownloadService;
import com.tormevo.stubserver.BackendServer;
import com.tormevo.welcome.LoginActivity;
import com.tormevo.widget.ListDataSave;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app detail page and sharing an app. */
public class AppDetailTest extends AppTest {

    /** The detail page as a list row opens it (extras of ClassifyDetailAdapter). */
    static ApplicationDetailActivity detail(String id, String money, String apk, String pkg, String version) {
        // The extras mirror a row tap: a page address built from the id, then price, apk path,
        // package name, version and id.
        Intent intent = new Intent().putExtra("url", "http://byb.example/index.php/Index/appinfo/id/" + id)
                .putExtra("money", money).putExtra("apk_url", apk).putExtra("andr_url", "")
                .putExtra("andr_baoname", pkg).putExtra("andr_banben", version).putExtra("id", id);
        return Robolectric.buildActivity(ApplicationDetailActivity.class, intent).setup().get();
    }

    @Test
    public void pageShowsPriceAndRelatedAppRefreshesIt() throws Exception {
        String uid = TestSupport.freshUser();
        ApplicationDetailActivity a = detail("1", "10", "/Uploads/apk/exchange1.apk", "com.example.exchange1", "2.3.0");
        TextView price = a.findViewById(R.id.application_detail_bottom_tv_price);
        View install = a.findViewById(R.id.application_detail_bottom_btn_install);
        TextView visit = a.findViewById(R.id.application_detail_bottom_btn_status);
        BridgeWebView web = a.findViewById(R.id.mWebView);
        // Idles 300 ms so the page load and first replies settle before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("http://byb.example/index.php/Index/appinfo/id/1", shadowOf(web).getLastLoadedUrl());
        // The price shows as + and the money; install is visible and visit hidden for an apk app.
        assertEquals("+10", price.getText().toString());
        assertEquals(View.VISIBLE, install.getVisibility());
        assertEquals(View.GONE, visit.getVisibility());

        // the page's related web app 火山交易网 (id 3) is tapped
        ((BridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler("js-Objcselxq", "{\"key\":\"id/3\"}");
        // The bridge handler js-Objcselxq, called as the page would with key id/3, switches to
        // related app 3, a web app; its price +5 comes from an async reply, after which install
        // hides and visit reads 访问.
        TestSupport.waitFor(() -> "+5".equals(price.getText().toString()));
        assertEquals("http://api.example/index.php/Index/appinfo/id/3", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, install.getVisibility());
        assertEquals("访问", visit.getText().toString());

        visit.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWebActivity.class.getName(), opened.getComponent().getClassName());
        // Visiting opens MyWebActivity at the app's own address rather than the detail page.
        assertEquals("http://app.example/index.php/Index/appinfo/id/3", opened.getStringExtra("url"));

        // then the related app 2 (an apk): share and download count as app 2, at its version
        ((BridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler("js-Objcselxq", "{\"key\":\"id/2\"}");
        // Related app 2 is an apk app with price 8.
        TestSupport.waitFor(() -> "+8".equals(price.getText().toString()));
        share(a);
        // Sharing app 2 credits its price 8, and the download below credits 8 more, reaching 16.
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 8);
        install.performClick();
        // Install starts the service with the full apk address; handleIntent runs its work
        // synchronously here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://api.example/Uploads/apk/exchange2.apk", service.getStringExtra("url"));
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 16);
        AppInfoBean saved = new ListDataSave(a, "apk").getDataList("app").get(0);
        // The stored record holds app 2's id, package and version 1.2, not the extras the page
        // opened with.
        assertEquals("2 com.example.exchange2 1.2", saved.getId() + " " + saved.getAndr_baoname() + " " + saved.getAndr_banben());
    }

    @Test
    public void shareNeedsLoginThenCreditsCandyOnce() throws Exception {
        ApplicationDetailActivity a = detail("6", "12", "/Uploads/apk/wallet1.apk", "com.example.wallet1", "2.0");
        // Without login, share opens LoginActivity.
        a.findViewById(R.id.application_detail_bottom_ll_share).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The new user starts at 0 candy, so 12 equals one credit of the price.
        String uid = TestSupport.freshUser();
        share(a);
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 12);
        assertEquals("分享成功,获得12个糖果", ShadowToast.getTextOfLatestToast());

        // A second share of the same app must leave the balance unchanged; settle() runs before
        // the balance is read.
        share(a);
        settle();
        assertEquals(12, BackendServer.candy(uid));
    }

    /** Taps share, waits for the share sheet (Index/share_zf) and picks WeChat. */
    private static void share(ApplicationDetailActivity a) {
        // The previous dialog is remembered so the wait ends only on a new sheet that is showing.
        Dialog old = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.application_detail_bottom_ll_share).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_bottom_dialog_ll_wx).performClick();
    }
}
