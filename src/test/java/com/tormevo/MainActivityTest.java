/*
 * Drives MainActivity in Robolectric: switching tabs through the bottom bar, handling the back
 * key, and offering an update when the server's version is newer. Before each test, setUp sets the
 * static isFirstVersion flag by reflection, so every activity is built with the same value
 * whatever an earlier test left behind. The back helper sends a full key press. The updateDialog
 * helper finds the update prompt among the dialogs Robolectric has recorded. The update tests wait
 * on the main looper for the server's answer before they assert anything.
 */
package com.tormevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.tormevo.view.DisableScrollViewpager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // The field is static, so Field.set takes null in place of an instance; setAccessible is
        // needed because the field is not public.
        Field first = MainActivity.class.getDeclaredField("isFirstVersion");
        first.setAccessible(true);
        first.set(null, true);
    }

    @Test
    public void bottomBarSwitchesTabsAndBackTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisableScrollViewpager pager = activity.findViewById(R.id.main_viewpager);
        ViewGroup tabs = activity.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals(5, tabs.getChildCount());
        // Counts down from 4 to 0, so each click moves the selection away from the tab chosen
        // before it, and the pager must follow the bar index each time.
        for (int i = 4; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // back on 排行 goes to 首页 in pager and bar alike, so 排行 can be tapped again
        BottomNavigationBar bar = activity.findViewById(R.id.bottom_navigation_bar);
        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lays the tab out, so its view takes the key
        // Sends the key press while the 排行 tab is selected and laid out.
        back(activity);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, bar.getCurrentSelectedPosition());
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Returns to tab 0, so the next back press takes the exit path rather than the
        // tab-switching path.
        tabs.getChildAt(0).performClick();
        // The first press on the first tab only shows the toast.
        back(activity);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // At 2100 ms the press lands 100 ms past the two-second window.
        Thread.sleep(2100); // the app reads System.currentTimeMillis()
        // Clears the recorded toasts, so the next assertion can only pass if the late press shows
        // the toast again.
        ShadowToast.reset();
        back(activity); // too late: asks again
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // This is the second press within two seconds of the previous one, so the activity
        // finishes.
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newerServerVersionOffersUpdateWhoseOkQueuesDownload() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears only after the version answer arrives, so the test idles the main
        // looper until updateDialog finds it.
        TestSupport.waitFor(() -> updateDialog() != null);
        ArrayList<View> ok = new ArrayList<>();
        // findViewsWithText collects every view in the dialog that shows the button text; the
        // first one is clicked.
        updateDialog().getWindow().getDecorView().findViewsWithText(ok, "立即更新", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager queue = shadowOf(dm);
        assertEquals(1, queue.getRequestCount());
        // With a count of 1, this reads the request at index 0.
        DownloadManager.Request request = queue.getRequest(queue.getRequestCount() - 1);
        assertEquals("http://update-server.example/Uploads/apk/tormevo.apk", shadowOf(request).getUri().toString());
        // Clicking the button dismisses the dialog, so updateDialog no longer finds one showing
        // the prompt.
        assertNull(updateDialog());
    }

    @Test
    public void noUpdateOfferWhenAppIsNotOlder() throws Exception {
        // No dialog appearing cannot be waited for, so the test waits until the activity's private
        // mVersionJson field holds the server's answer.
        Field answer = MainActivity.class.getDeclaredField("mVersionJson");
        answer.setAccessible(true);
        // the server offers versioncode 2, the same as the app's now
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.tormevo").versionCode = 2;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // BooleanSupplier cannot throw a checked exception, so the reflective read wraps
        // IllegalAccessException in an AssertionError.
        TestSupport.waitFor(() -> {
            try {
                return answer.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // By this point the answer has been handled, so an update dialog would already be showing.
        assertNull(updateDialog());
    }

    private static void back(MainActivity activity) {
        // A full press is a down event followed by an up event, both sent through
        // dispatchKeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static Dialog updateDialog() {
        // Scans every dialog recorded so far and returns the first one still showing whose visible
        // texts include the update prompt; a dismissed prompt counts as absent, which gives null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && TestSupport.texts(d.getWindow().getDecorView()).contains("发现新版本，是否更新？")) {
                return d;
            }
        }
        return null;
    }
}
