/*
 * Tests the home tab of MainActivity against the stub backend's Index/index data: the section
 * titles and app names it shows, and the screen each entry opens. Each opened screen is checked
 * through the next started intent's target class and one extra. The activity field holds the
 * screen under test, so click and assertOpened both act on it. A second case makes Index/index
 * fail, then removes the second ad from the backend's data by reflection, to check that entries
 * without their data open nothing.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.tormevo.activity.ApplicationManageActivity;
import com.tormevo.activity.ClassifyDetailActivity;
import com.tormevo.activity.PublicActivity;
import com.tormevo.activity.SearchActivity;
import com.tormevo.activity.webview.MyWebActivity;
import com.tormevo.stubserver.BackendServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTest {

    private MainActivity activity;

    @Test
    public void homeTabFilledFromIndexAndItsEntriesOpenTheirScreens() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 链闻快报 appearing in the content grid marks the home data as bound.
        TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.fragment_home_grid_contentInfo)).contains("链闻快报"));
        String home = TestSupport.texts(activity.findViewById(R.id.fragment_home_view_head).getRootView());
        for (String s : new String[]{"交易所", "钱包", "行情", "工具", "资讯", "星链交易所", "方舟钱包", "币看行情", "糖果助手"}) {
            assertTrue(s, home.contains(s));
        }

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.mBanner)).getChildAt(0)).getChildAt(0).performClick();
        // Clicking the banner's first page must open the web screen for app id 1.
        assertOpened(MyWebActivity.class, "url", "http://app.example/index.php/Index/appinfo/id/1");
        click(R.id.fragment_home_recommend_img_right);
        assertOpened(MyWebActivity.class, "url", "http://wallet-service.example/index.php/UserApi/sugar");
        ((ViewGroup) activity.findViewById(R.id.fragment_home_grid_exchange)).getChildAt(2)
                .findViewById(R.id.item_home_application_btn_status).performClick(); // 访问
        // The third exchange cell's button opens app 3's page.
        assertOpened(MyWebActivity.class, "url", "http://app.example/index.php/Index/appinfo/id/3");
        int[] more = {R.id.fragment_home_ll_moreexchange, R.id.fragment_home_ll_morewallet, R.id.fragment_home_ll_moremarket,
                R.id.fragment_home_ll_moretool, R.id.fragment_home_ll_morecontent};
        String[] names = {"交易所", "钱包", "行情", "工具", "资讯"};
        // The more link at index i opens the category list with type i + 1 and the matching name;
        // for example, index 1 gives type "2" and 钱包.
        for (int i = 0; i < 5; i++) {
            click(more[i]);
            assertEquals(names[i], assertOpened(ClassifyDetailActivity.class, "type", "" + (i + 1)).getStringExtra("name"));
        }
        click(R.id.fragment_home_head_ll_exchange); // 币能兑
        assertEquals("交易所", assertOpened(ClassifyDetailActivity.class, "type", "1").getStringExtra("name"));
        click(R.id.home_head_edit_search);
        assertOpened(SearchActivity.class, "tag", "Application");
        click(R.id.home_head_tv_update);
        // No tag extra is expected, so null is passed as the value.
        assertOpened(ApplicationManageActivity.class, "tag", null);
        click(R.id.fragment_home_head_ll_common);
        assertOpened(PublicActivity.class, "tag", null);

        click(R.id.fragment_home_head_ll_bikan); // 币看: the news tab, on its 币看 page
        TestSupport.waitFor(() -> true);
        // Page 3 of the main pager and bottom bar item 3 together form the news tab, and its inner
        // pager must be on page 1.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(3, ((BottomNavigationBar) activity.findViewById(R.id.bottom_navigation_bar)).getCurrentSelectedPosition());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void homeEntriesWithoutTheirDataOpenNothing() throws Exception {
        BackendServer.failing.add("Index/index"); // the load fails: the error shows, the entries wait for data
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.dialogShownAfter(null, "网络数据异常") && !TestSupport.dialogShownAfter(null, "加载中"));
        for (int id : new int[]{R.id.fragment_home_head_ll_exchange, R.id.fragment_home_recommend_img_left,
                R.id.fragment_home_recommend_img_right, R.id.fragment_home_ll_moretool}) {
            // With no data loaded, each of these entries must start no activity.
            click(id);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        BackendServer.failing.clear(); // the server has a single ad: the right image opens nothing
        // The ads list is reached by reflection through the object held in the backend's static
        // field d.
        Field data = BackendServer.class.getDeclaredField("d");
        data.setAccessible(true);
        Field field = data.get(null).getClass().getDeclaredField("ads");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Object> ads = (List<Object>) field.get(data.get(null));
        // The removed ad is kept so that the finally block can put it back at index 1, which
        // leaves the backend's data unchanged for later tests.
        Object second = ads.remove(1);
        try {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.fragment_home_grid_contentInfo)).contains("链闻快报"));
            click(R.id.fragment_home_recommend_img_right);
            assertNull(shadowOf(activity).getNextStartedActivity());
            click(R.id.fragment_home_recommend_img_left);
            // The left image still opens the page of the remaining ad, app id 6.
            assertOpened(MyWebActivity.class, "url", "http://app.example/index.php/Index/appinfo/id/6");
        } finally {
            ads.add(1, second);
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Each call reads and consumes one started intent; a null value asserts that the extra is
     * absent.
     */
    private Intent assertOpened(Class<?> screen, String extra, String value) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
        return intent;
    }
}
