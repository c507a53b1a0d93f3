/*
 * Covers app management. The rows on ApplicationManageActivity each start ManageActivity with a
 * "tag" extra and the matching title. On the update list, swiping a row left and confirming
 * deletes that app's download record on the stub BackendServer. Before each test the application
 * singleton is logged in as uid "1". The download helper records its downloads under that same
 * uid, and the test later checks them through BackendServer.downloads("1").
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tormevo.activity.ApplicationManageActivity;
import com.tormevo.activity.ManageActivity;
import com.tormevo.app.MyApplication;
import com.tormevo.refresh.PullToRefreshMenuView;
import com.tormevo.refresh.SwipeMenuListView;
import com.tormevo.stubserver.BackendServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** App management. */
public class ManageTest extends AppTest {

    @Before
    public void start() {
        // uid "1" must match the uid=1 sent by download() and read back by
        // BackendServer.downloads("1").
        MyApplication.getInstance().setUid("1");
        MyApplication.getInstance().setIsLogining("1");
    }

    @Test
    public void eachRowOpensManageScreenForItsTag() {
        ApplicationManageActivity a = Robolectric.buildActivity(ApplicationManageActivity.class).setup().get();
        // These three arrays run in parallel: row i must start ManageActivity with tags[i] and
        // show titles[i].
        int[] rows = {R.id.application_manage_ll_update, R.id.application_manage_ll_install, R.id.application_manage_ll_package};
        String[] tags = {"update", "install", "package"};
        String[] titles = {"更新管理", "安装管理", "安装包管理"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // getNextStartedActivity takes the intent out of the queue, so each loop pass sees
            // only the intent its own click started.
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(ManageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tags[i], intent.getStringExtra("tag"));
            // Builds the screen from the captured intent, so it receives the same "tag" extra.
            ManageActivity m = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
            assertTrue(TestSupport.texts(m.getWindow().getDecorView()).contains(titles[i]));
        }
    }

    @Test
    public void updateListSwipeConfirmDeletes() throws Exception {
        download("11"); // 链上K线 has 1.1.0 now
        download("12"); // 糖果助手 is current
        // Gives ManageActivity the "update" tag, so it lists updatable downloads.
        Intent intent = new Intent().putExtra("tag", "update");
        ManageActivity m = Robolectric.buildActivity(ManageActivity.class, intent).setup().get();
        // The pull-to-refresh wrapper holds the actual swipe list; the rows are children of that
        // inner list.
        SwipeMenuListView list = ((PullToRefreshMenuView) m.findViewById(R.id.refreshlistview)).getRefreshableView();
        TestSupport.waitFor(() -> row(list, "链上K线") != null);
        // An app whose recorded version is current does not appear in the update list.
        assertFalse(TestSupport.texts(list).contains("糖果助手"));

        // swipe the row left to reveal its delete item, tap it, confirm
        View row = row(list, "链上K线");
        // The touch starts 10 px from the list's right edge, at the row's vertical middle; with a
        // width of 480 that is x = 470, and the move ends 200 px to the left, at 270.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        // Down, move and up are sent to the list as one gesture.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_MOVE, x - 200, y);
        touch(list, MotionEvent.ACTION_UP, x - 200, y);
        // A positive scrollX shows that the row's content has shifted left to reveal the menu.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row).getChildAt(1).performClick();
        // Finds the confirm button of the dialog that the delete item opened.
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        TestSupport.waitFor(() -> row(list, "链上K线") == null);
        // Only the swiped app loses its record; the other download under uid 1 stays.
        assertFalse(BackendServer.downloads("1").contains("11"));
        assertTrue(BackendServer.downloads("1").contains("12"));
    }

    /** Records a download of version 1.0 (as the app's Index/download does). */
    private static void download(String appid) throws Exception {
        // Goes to the stub backend directly rather than through a screen, with uid=1 to match the
        // logged-in user.
        TestSupport.call("Index/download?uid=1&banben=1.0&appid=" + appid);
    }

    private static void touch(View v, int action, float x, float y) {
        // Uses the same uptime for the down time and the event time; metaState is 0.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static View row(ViewGroup list, String name) {
        // Checks only the rows currently attached to the list, and returns the first whose visible
        // texts contain the name, or null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
