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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevo.activity.ApplicationDetailActivity;
import com.tormevo.adapter.HomeApplicationAdapter;
import com.tormevo.adapter.RankingItemAdapter;
import com.tormevo.bean.AppInfoBean;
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

/** Job 8: download and install from the detail page and a home list row. */
public class DownloadTest extends AppTest {

    private String uid;

    @Before
    public void start() throws Exception {
        uid = TestSupport.freshUser();
    }

    @Test
    public void detailDownloadInstallsRemembersAndCreditsOnce() {
        ApplicationDetailActivity none = AppDetailTest.detail("16", "1", "", "", "");
        none.findViewById(R.id.application_detail_bottom_btn_install).performClick();
        assertEquals("下载出现问题，请及时联系我们！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

                ApplicationDetailActivity a = exchange5();
        List<String> shown = download(a);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
        Intent installer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", installer.getAction() + " " + installer.getType());
        File apk = new File(installer.getData().getPath());
        assertTrue(apk.getName().equals("exchange5.apk") && apk.length() > 0);
        AppInfoBean saved = new ListDataSave(a, "apk").getDataList("app").get(0);
        assertEquals("5 com.example.exchange5", saved.getId() + " " + saved.getAndr_baoname());
        TestSupport.waitFor(() -> BackendServer.candy(uid) == 4);
        assertTrue(BackendServer.downloads(uid).contains("5"));

        // remembered but not installed: the button downloads again, no candy the second time
        ApplicationDetailActivity again = exchange5();
        assertEquals("下载", ((TextView) again.findViewById(R.id.application_detail_bottom_btn_install)).getText().toString());
        download(again);
        settle();
        assertEquals(4, BackendServer.candy(uid));
    }

    @Test
    public void homeRowOfRememberedInstalledAppOpensIt() {
        AppInfoBean wallet = new AppInfoBean();
        wallet.setId("6");
        wallet.setAndr_baoname("com.example.wallet1");
        new ListDataSave(RuntimeEnvironment.getApplication(), "apk").setDataList("app", Collections.singletonList(wallet));
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("com.example.wallet1", "com.example.wallet1.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = m.findViewById(R.id.fragment_home_grid_wallet);
        TestSupport.waitFor(() -> grid.getChildCount() > 1);
        TextView installed = grid.getChildAt(0).findViewById(R.id.item_home_application_btn_state);
        TextView other = grid.getChildAt(1).findViewById(R.id.item_home_application_btn_state);
        assertEquals("打开", installed.getText().toString());
        assertEquals("下载", other.getText().toString());
        installed.performClick();
        assertEquals(main, shadowOf(m).getNextStartedActivity().getComponent());
    }

    @Test
    public void recycledHomeAndRankingRowsShowTheirOwnAppsState() {
        AppInfoBean wallet = new AppInfoBean();
        wallet.setId("6");
        wallet.setAndr_baoname("com.example.wallet1");
        new ListDataSave(RuntimeEnvironment.getApplication(), "apk").setDataList("app", Collections.singletonList(wallet));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addActivityIfNotPresent(new ComponentName("com.example.wallet1", "com.example.wallet1.Main"));
        String apps = "[{\"id\":\"6\",\"andr_baoname\":\"com.example.wallet1\",\"app_logo\":\"\"},"
                + "{\"id\":\"7\",\"andr_apk\":\"/Uploads/apk/a7.apk\",\"app_logo\":\"\"},{\"id\":\"8\",\"app_logo\":\"\"}]";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(a);
        BaseAdapter ranking = new RankingItemAdapter(a, new Gson().fromJson(apps, new TypeToken<List<RankingBean.RankingItem>>() {
        }.getType()));
        BaseAdapter[] adapters = {new HomeApplicationAdapter(a, new Gson().fromJson(apps, new TypeToken<List<HomeApplicationBean.App>>() {
        }.getType())), ranking};
        int[] buttons = {R.id.item_home_application_btn_state, R.id.item_ranking_layout_btn_state};
        for (int i = 0; i < 2; i++) {
            View row = adapters[i].getView(0, null, parent);
            TextView button = row.findViewById(buttons[i]);
            assertEquals("打开", button.getText().toString());
            adapters[i].getView(1, row, parent); // the row view comes back for app 7, not remembered
            assertEquals("下载", button.getText().toString());
        }

        // app 7's download runs on, its row view now shows app 8: the finished download stays off app 8's button
        View row = ranking.getView(1, null, parent);
        TextView button = row.findViewById(R.id.item_ranking_layout_btn_state);
        button.performClick();
        ResultReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getParcelableExtra("receiver");
        ranking.getView(2, row, parent);
        Bundle done = new Bundle();
        done.putInt("progress", 100);
        receiver.send(8344, done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载", button.getText().toString());
    }

    private static ApplicationDetailActivity exchange5() {
        return AppDetailTest.detail("5", "4", "/Uploads/apk/exchange5.apk", "com.example.exchange5", "1.0.5");
    }

    /** Taps download, does the host's part for the started service; returns the texts the button showed. */
    private static List<String> download(ApplicationDetailActivity a) {
        TextView button = a.findViewById(R.id.application_detail_bottom_btn_install);
        List<String> shown = new ArrayList<>();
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
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class, shadowOf(service).getIntentClass());
        assertEquals("http://api.example/Uploads/apk/exchange5.apk", service.getStringExtra("url"));
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        TestSupport.waitFor(() -> "打开".equals(button.getText().toString()));
        return shown;
    }
}
