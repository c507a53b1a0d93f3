/*
 * Tests downloading and installing apps, first from the detail screen and then from the list
 * adapters. On the detail screen the started DownloadService is run by hand, and the installer
 * intent, the saved downloads list and the candy credit are checked. In the list adapters, a
 * remembered, installed package must show 打开, and a recycled row view must not take another app's
 * download result. Each test gets a fresh user id whose candy and downloads are looked up on the
 * backend. rememberInstalledWallet stands in for an installed app and finish stands in for a
 * finished download.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.adapter.ApplicationManageAdapter;
import com.tormevo.adapter.ClassifyDetailAdapter;
import com.tormevo.adapter.ExchangeAdapter;
import com.tormevo.adapter.HomeApplicationAdapter;
import com.tormevo.adapter.RankingItemAdapter;
import com.tormevo.bean.AppInfoBean;
import com.tormevo.bean.ApplicationManageJson;
import com.tormevo.bean.ClassifyListBean;
import com.tormevo.bean.HomeApplicationBean;
import com.tormevo.bean.RankingBean;
import com.tormevo.server.DownloadService;
import com.tormevo.stubserver.BackendServer;
import com.tormevo.widget.ListDataSave;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Download and install from the detail page and the list rows. */
public class DownloadTest extends AppTest {

    /**
     * User id for this test, used to query the stub backend's candy and download records.
     */
    private String uid;

    @Before
    public void start() throws Exception {
        uid = TestSupport.freshUser();
    }

    @Test
    public void detailDownloadInstallsRemembersAndCreditsOnce() {
        // A detail screen with empty apk path, package and version: its install button must only
        // toast the problem message and start no service.
        ApplicationDetailActivity none = AppDetailTest.detail("16", "1", "", "", "");
        none.findViewById(R.id.application_detail_bottom_btn_install).performClick();
        assertEquals("下载出现问题，请及时联系我们！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

                ApplicationDetailActivity a = exchange5();
        List<String> shown = download(a);
        // At least one progress text from 1% to 99% must have appeared; the regex allows one or
        // two digits with no leading zero, so 0% and 100% do not match.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
        Intent installer = shadowOf(a).getNextStartedActivity();
        // Action and MIME type are joined into one string, so a single assertion shows both on
        // failure.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", installer.getAction() + " " + installer.getType());
        // The apk file is found through the path of the intent's data URI and must be named
        // exchange5.apk and be non-empty.
        File apk = new File(installer.getData().getPath());
        assertTrue(apk.getName().equals("exchange5.apk") && apk.length() > 0);
        // The downloaded app is saved in the "apk" list store under key "app" with the detail's id
        // and package name.
        AppInfoBean saved = new ListDataSave(a, "apk").getDataList("app").get(0);
        assertEquals("5 com.example.exchange5", saved.getId() + " " + saved.getAndr_baoname());
        // The credit reaches the backend asynchronously, so the test waits for the total of 4
        // instead of asserting it at once.
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 4);
        assertTrue(BackendServer.downloads(uid).contains("5"));

        // remembered but not installed: the button downloads again, no candy the second time
        ApplicationDetailActivity again = exchange5();
        // The package is remembered but not registered with the shadow package manager, so the
        // button reads 下载 rather than 打开.
        assertEquals("下载", ((TextView) again.findViewById(R.id.application_detail_bottom_btn_install)).getText().toString());
        download(again);
        // settle waits for the backend to go quiet, so a second credit request, if any, would have
        // landed before the total is checked.
        settle();
        assertEquals(4, BackendServer.candy(uid));
    }

    @Test
    public void homeRowOfRememberedInstalledAppOpensIt() {
        ComponentName main = rememberInstalledWallet();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = m.findViewById(R.id.fragment_home_grid_wallet);
        // Waits for at least two cells, so both the installed app's cell and another one exist.
        TestSupport.waitFor(() -> grid.getChildCount() > 1);
        TextView installed = grid.getChildAt(0).findViewById(R.id.item_home_application_btn_state);
        TextView other = grid.getChildAt(1).findViewById(R.id.item_home_application_btn_state);
        assertEquals("打开", installed.getText().toString());
        assertEquals("下载", other.getText().toString());
        // Clicking 打开 must start the launcher activity registered by rememberInstalledWallet.
        installed.performClick();
        assertEquals(main, shadowOf(m).getNextStartedActivity().getComponent());
    }

    @Test
    public void recycledRowsShowTheirOwnAppsState() {
        rememberInstalledWallet();
        // Three apps: 6 has the installed package, 7 has only an apk path, and 8 has neither;
        // managed holds the same three in the manage bean's nested shape, with package and apk
        // under verinfo.
        String apps = "[{\"id\":\"6\",\"andr_baoname\":\"com.example.wallet1\",\"app_logo\":\"\"},"
                + "{\"id\":\"7\",\"andr_apk\":\"/Uploads/apk/a7.apk\",\"app_logo\":\"\"},{\"id\":\"8\",\"app_logo\":\"\"}]";
        String managed = "[{\"id\":\"6\",\"is_update\":\"2\",\"list\":{\"app_logo\":\"\"},\"verinfo\":{\"andr_baoname\":\"com.example.wallet1\"}},"
                + "{\"id\":\"7\",\"list\":{\"app_logo\":\"\"},\"verinfo\":{\"andr_apk\":\"/Uploads/apk/a7.apk\"}},{\"id\":\"8\",\"list\":{\"app_logo\":\"\"},\"verinfo\":{}}]";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        Gson gson = new Gson();
        // Each of the four list adapters gets the same apps in its own bean type and is checked
        // the same way; buttons holds each adapter's state button id at the matching index.
        BaseAdapter[] adapters = {
                new HomeApplicationAdapter(a, gson.fromJson(apps, new TypeToken<List<HomeApplicationBean.App>>() {
                }.getType())),
                new RankingItemAdapter(a, gson.fromJson(apps, new TypeToken<List<RankingBean.RankingItem>>() {
                }.getType())),
                new ClassifyDetailAdapter(a, gson.fromJson(apps, new TypeToken<List<ClassifyListBean>>() {
                }.getType())),
                new ApplicationManageAdapter(a, gson.fromJson(managed, new TypeToken<List<ApplicationManageJson.Manage>>() {
                }.getType()))};
        int[] buttons = {R.id.item_home_application_btn_state, R.id.item_ranking_layout_btn_state,
                R.id.item_classify_detail_layout_btn_state, R.id.item_application_manage_btn_state};
        for (int i = 0; i < adapters.length; i++) {
            // Passing null as the convert view makes the adapter build a fresh row for app 6,
            // which must show 打开.
            View row = adapters[i].getView(0, null, parent);
            TextView button = row.findViewById(buttons[i]);
            assertEquals("打开", button.getText().toString());
            adapters[i].getView(1, row, parent); // the row view comes back for app 7, not installed
            assertEquals("下载", button.getText().toString());
            // app 7's download runs on, its row view now shows app 8: the finished download stays off app 8's button
            button.performClick();
            ResultReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("receiver");
            // The same view is rebound to app 8 before app 7's result arrives, which is the
            // recycling case under test.
            adapters[i].getView(2, row, parent);
            finish(receiver);
            assertEquals("下载", button.getText().toString());
        }

        // the category list's recycler: a row started for app 7 and bound again to app 8
        ExchangeAdapter exchange = new ExchangeAdapter(R.layout.item_classify_detail_layout,
                gson.fromJson(apps, new TypeToken<List<ClassifyListBean>>() {
                }.getType()), a);
        RecyclerView recycler = new RecyclerView(a);
        recycler.setLayoutManager(new LinearLayoutManager(a));
        // One holder is created with view type 0, bound to position 1 (app 7), clicked, then bound
        // to position 2 (app 8).
        BaseViewHolder holder = exchange.createViewHolder(recycler, 0);
        exchange.bindViewHolder(holder, 1);
        TextView button = holder.getView(R.id.item_classify_detail_layout_btn_state);
        button.performClick();
        ResultReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("receiver");
        exchange.bindViewHolder(holder, 2);
        // The button reads 下载 right after the rebind and must still read it after app 7's download
        // result is delivered.
        assertEquals("下载", button.getText().toString());
        finish(receiver);
        assertEquals("下载", button.getText().toString());
    }

    /** App 6 (com.example.wallet1) is in the downloads list and installed; its launcher activity. */
    private static ComponentName rememberInstalledWallet() {
        AppInfoBean wallet = new AppInfoBean();
        wallet.setId("6");
        wallet.setAndr_baoname("com.example.wallet1");
        new ListDataSave(RuntimeEnvironment.getApplication(), "apk").setDataList("app", Collections.singletonList(wallet));
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.wallet1", "com.example.wallet1.Main");
        // The activity gets a MAIN/LAUNCHER filter so that a lookup of the package's launch intent
        // can resolve to it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return main;
    }

    /**
     * Sends progress 100 with the service's update code, then idles the main looper so any
     * callback posted there runs before the caller asserts.
     */
    private static void finish(ResultReceiver receiver) {
        Bundle done = new Bundle();
        done.putInt("progress", 100);
        receiver.send(DownloadService.UPDATE_PROGRESS, done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * App 5's detail screen with a real apk path, package and version, the case that download
     * expects for its url check.
     */
    private static ApplicationDetailActivity exchange5() {
        return AppDetailTest.detail("5", "4", "/Uploads/apk/exchange5.apk", "com.example.exchange5", "1.0.5");
    }

    /** Taps download, does the host's part for the started service; returns the texts the button showed. */
    private static List<String> download(ApplicationDetailActivity a) {
        TextView button = a.findViewById(R.id.application_detail_bottom_btn_install);
        List<String> shown = new ArrayList<>();
        // Every text the button takes is recorded, so the caller can look for intermediate
        // progress percentages.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        button.performClick();
        // The click must start DownloadService with the apk path appended to the backend base URL.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class, shadowOf(service).getIntentClass());
        assertEquals("http://api.example/Uploads/apk/exchange5.apk", service.getStringExtra("url"));
        // The test runs the intent service itself: it builds the service from the captured intent
        // and calls handleIntent, so the download happens on this thread.
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        // 打开 is the state the button shows after a finished download.
        TestSupport.waitFor(() -> "打开".equals(button.getText().toString()));
        return shown;
    }
}
