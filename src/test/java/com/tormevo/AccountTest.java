/*
 * Robolectric tests of the account screens against the stub BackendServer. One flow registers a
 * fresh phone with its SMS code and an invitation code, resets the password, then logs in; the
 * others check each form's local refusals. Helpers open activities, fill fields, and clear the
 * toast record before each click. The tests share the MyApplication singleton, so the flow logs
 * out by hand between steps.
 */
package com.tormevo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.tormevo.app.MyApplication;
import com.tormevo.stubserver.BackendServer;
import com.tormevo.welcome.CompleteUserInfoActivity;
import com.tormevo.welcome.ForgetPwdActivity;
import com.tormevo.welcome.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private final MyApplication app = MyApplication.getInstance();

    /**
     * A new phone registers with its SMS code and a typed invitation code (the inviter gains candy),
     * resets its password with a code, logs in with the new one.
     */
    @Test
    public void registerResetAndLogin() {
        // The last eight digits of nanoTime give a number unlikely to be registered yet; nanoTime
        // 1234567890123 gives 13667890123.
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        // Inviter 1's candy is read before registering so the later comparison shows the
        // invitation credited it.
        int inviterCandy = BackendServer.candy("1");
        Activity a = open(CompleteUserInfoActivity.class);
        tap(a, R.id.complete_userinfo_edit_phone, phone, R.id.complete_userinfo_btn_time);
        // Waits for the send-code toast before checking that the code button is disabled.
        TestSupport.waitFor(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.findViewById(R.id.complete_userinfo_btn_time).isEnabled());
        set(a, R.id.complete_userinfo_edit_code, BackendServer.lastCode(phone));
        set(a, R.id.complete_userinfo_edit_invatecode, "1");
        tap(a, R.id.complete_userinfo_edit_pwd, "111111", R.id.complete_userinfo_btn_confrim);
        // Registering logs the user in; waiting on the flag lets the async reply land before its
        // session fields are read.
        TestSupport.waitFor(() -> "1".equals(app.getIsLogining()));
        assertTrue(BackendServer.candy("1") > inviterCandy);
        String uid = app.getUid();
        assertEquals(phone, app.getU_tel());
        // The new account must get its own id, not the inviter's.
        assertNotEquals("1", uid);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Logging out by hand keeps the later login check from passing on stale state.
        app.setUid("");
        app.setIsLogining("0");

        Activity f = open(ForgetPwdActivity.class);
        tap(f, R.id.forget_pwd_edit_phone, phone, R.id.forget_pwd_btn_code);
        // The stub records the sent code, so its appearance means the request has been handled.
        TestSupport.waitFor(() -> BackendServer.lastCode(phone) != null);
        set(f, R.id.forget_pwd_edit_code, BackendServer.lastCode(phone));
        set(f, R.id.forget_pwd_edit_pwd, "222222");
        tap(f, R.id.forget_pwd_edit_pwd2, "222222", R.id.forget_pwd_btn_confirm);
        // The reset screen finishing marks success.
        TestSupport.waitFor(f::isFinishing);

        Activity l = open(LoginActivity.class);
        // The forget link is checked on this screen before logging in.
        l.findViewById(R.id.login_tv_forget).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        set(l, R.id.login_edit_phone, phone);
        tap(l, R.id.login_edit_pwd, "222222", R.id.login_btn_login);
        TestSupport.waitFor(() -> "1".equals(app.getIsLogining()));
        // Logging in with the new password must give back the uid that registration produced.
        assertEquals(uid, app.getUid());
        assertEquals(MainActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFields() {
        Activity a = open(LoginActivity.class);
        // Both fields empty gives the phone toast; with only a phone filled, the password toast.
        refuses(a, 0, null, R.id.login_btn_login, "手机号不能为空");
        refuses(a, R.id.login_edit_phone, "13800138000", R.id.login_btn_login, "登录密码不能为空");
    }

    /** Empty fields and passwords outside 6..20 are refused; six characters go on to the server. */
    @Test
    public void bindRefusesEmptyOrBadLengthFields() {
        Activity a = open(CompleteUserInfoActivity.class);
        int ok = R.id.complete_userinfo_btn_confrim, pwd = R.id.complete_userinfo_edit_pwd;
        String bad = "登录密码不能少于6位不能多于20位";
        refuses(a, 0, null, R.id.complete_userinfo_btn_time, "手机号不能为空");
        refuses(a, 0, null, ok, "手机号不能为空");
        refuses(a, R.id.complete_userinfo_edit_phone, "13600000001", ok, "验证码不能为空");
        refuses(a, R.id.complete_userinfo_edit_code, "000000", ok, "登录密码不能为空");
        // Five and twenty-one characters lie just outside 6..20; the six-character 123456 passes
        // the form and reaches the server, which rejects the code 000000.
        refuses(a, pwd, "12345", ok, bad);
        refuses(a, pwd, "123456789012345678901", ok, bad);
        tap(a, pwd, "123456", ok);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetRefusesEmptyOrBadLengthFields() {
        Activity a = open(ForgetPwdActivity.class);
        int ok = R.id.forget_pwd_btn_confirm, pwd = R.id.forget_pwd_edit_pwd, pwd2 = R.id.forget_pwd_edit_pwd2;
        String bad = "密码长度不能少于6位不能多于20位";
        refuses(a, 0, null, R.id.forget_pwd_btn_code, "手机号不能为空");
        refuses(a, 0, null, ok, "手机号不能为空");
        refuses(a, R.id.forget_pwd_edit_phone, "13600000002", ok, "验证码不能为空");
        refuses(a, R.id.forget_pwd_edit_code, "000000", ok, "密码不能为空");
        // With only the first password filled the form still reports an empty password, so the
        // second field is checked too.
        refuses(a, pwd, "123456", ok, "密码不能为空");
        refuses(a, pwd2, "12345", ok, bad);
        set(a, pwd2, "123456");
        // With the second field valid, a short first field is refused as well, so both lengths are
        // checked.
        refuses(a, pwd, "12345", ok, bad);
        tap(a, pwd, "123456", ok);
        // All local checks pass here; the server answers that this phone is unregistered.
        TestSupport.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity open(Class<? extends Activity> c) {
        // setup() drives create, start, resume and visible, so the layout is ready for lookups.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void set(Activity a, int field, String text) {
        ((TextView) a.findViewById(field)).setText(text);
    }

    private static void tap(Activity a, int field, String text, int button) {
        // Field 0 means click without filling anything.
        if (field != 0) {
            set(a, field, text);
        }
        // Resetting first means any toast read afterwards came from this click.
        ShadowToast.reset();
        a.findViewById(button).performClick();
    }

    /** The form's own check answers at once with its toast (a request would answer later, or with another text). */
    private static void refuses(Activity a, int field, String text, int button, String toast) {
        tap(a, field, text, button);
        // Idling runs the pending main-looper tasks before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
