package com.tormevo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevo.app.MyApplication;
import com.tormevo.stubserver.BackendServer;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Waits for the stub server's answers on the main looper and reads what a screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Idles the main looper until the condition holds (ten seconds at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Uses the wall clock, so the ten seconds pass even while the looper is idle.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread tasks, such as posted server answers, queued so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Gives background threads time to reach the server and post back.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }

    /** The texts of every shown TextView under the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Whether a dialog shown after the given one (null: any) is on screen with the text, such as 网络数据异常 or 加载中. */
    public static boolean dialogShownAfter(Dialog old, String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // indexOf returns -1 for null or an unknown dialog, so the search then starts at the first
        // dialog.
        for (Dialog dialog : shown.subList(shown.indexOf(old) + 1, shown.size())) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the screen's requests land, closes it and asserts that nothing keeps it (such as a static field). */
    public static void assertLetGoWhenClosed(ActivityController<?> screen) throws InterruptedException {
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        // Waits until the stub has been quiet for 300 ms, so no request still in flight holds the
        // activity.
        waitFor(() -> BackendServer.quietFor(300));
        screen.pause().stop().destroy();
        // Drops this reference so it does not keep the activity reachable.
        screen = null;
        ShadowDialog.reset(); // Robolectric's own hold on the last dialogs shown
        ShadowAlertDialog.reset();
        // At most 50 rounds of 20 ms, about one second; System.gc is only a request, hence the
        // repeats.
        for (int i = 0; i < 50 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closed.get());
    }

    /** Asks the stub backend directly (a GET with the parameters in the query). */
    public static String call(String path) throws Exception {
        // The \A delimiter makes the whole body one token; an empty body makes next() throw.
        try (Scanner s = new Scanner(new URL("http://127.0.0.1/index.php/" + path).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Registers a new user with an SMS code and logs it in (no favourites, shares or downloads); its uid. */
    public static String freshUser() throws Exception {
        // "13" plus a nine-digit number from 100000000 to 999999999 gives an eleven-digit phone;
        // floorMod keeps it non-negative.
        String phone = "13" + (100000000L + Math.floorMod(System.nanoTime(), 900000000L));
        // Asks for an SMS code, which the stub then reports through lastCode.
        call("UserApi/xg_fsdx?is_bd=1&phone=" + phone);
        String uid = new JSONObject(call("UserApi/tjphopwd?pwd=123456&uid=&phone=" + phone + "&yzm="
                + BackendServer.lastCode(phone))).getJSONObject("userinfo").getString("id");
        // Stored in the app as well, so screens opened afterwards see the user as logged in.
        MyApplication.getInstance().setUid(uid);
        MyApplication.getInstance().setIsLogining("1");
        return uid;
    }
}
