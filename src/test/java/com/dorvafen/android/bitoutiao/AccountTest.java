/*
 * Robolectric tests of the account screens against the test backend: password rule, login,
 * register, find password, change password and logout, with the token kept through SP. Helpers
 * fill fields, tap views through the window's touch dispatch and read SMS codes back from the
 * backend's server log, so a test can request a code, enter the latest one or a different one, and
 * wait out the countdown before asking again. Each network step is awaited with Host.waitFor until
 * its answer shows as a toast, a finishing screen or a changed token.
 */
package com.dorvafen.android.bitoutiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorvafen.android.bitoutiao.contant.MyType;
import com.dorvafen.android.bitoutiao.utils.SP;
import com.dorvafen.android.bitoutiao.utils.ValidateUtils;
import com.dorvafen.android.bitoutiao.view.activity.ChangePwdActivity;
import com.dorvafen.android.bitoutiao.view.activity.FindPwdActivity;
import com.dorvafen.android.bitoutiao.view.activity.LoginActivity;
import com.dorvafen.android.bitoutiao.view.activity.RegisterActivity;
import com.dorvafen.android.bitoutiao.view.activity.SettingActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends AppTestCase {
    /**
     * The account that logs in with password abc123; the base class's login() uses the same
     * number.
     */
    private static final String DEMO = "13800000000";

    /**
     * setText fires the field's text watchers as typing would, so a button's enabled state can be
     * checked straight after, with no looper pass.
     */
    private static void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The codes the backend's log says it sent to this phone for this purpose, oldest first. */
    private List<String> smsCodes(String mobile, String sendType) {
        // Scans the whole log on each call, so the list grows as codes are sent; a line for
        // another phone or another type does not match, and a line ending "code 123456" yields
        // 123456.
        Matcher m = Pattern.compile("SMS to " + mobile + " type " + sendType + ": code (\\d{6})").matcher(host.serverLog.toString());
        List<String> codes = new ArrayList<>();
        while (m.find()) {
            codes.add(m.group(1));
        }
        return codes;
    }

    private String smsCode(String mobile, String sendType) {
        List<String> codes = smsCodes(mobile, sendType);
        // The latest code; with none sent, get(-1) throws, so call this only after requestCode.
        return codes.get(codes.size() - 1);
    }

    private String wrongCode(String mobile, String sendType) {
        // Any six digits that differ from the latest code: 999999, or 000000 when 999999 is the
        // code.
        return "999999".equals(smsCode(mobile, sendType)) ? "000000" : "999999";
    }

    /** A finger's tap on the middle of view, handed to the window as the screen hands it. */
    private static void tap(View view) {
        // Window position plus half the size gives the centre: a view at (40, 300) sized 200 by 48
        // is tapped at (140, 324).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Dispatching at the root lets the window route the event by hit-testing, unlike
        // performClick, so a covered or disabled view behaves as it would on a device.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event 50 ms after the down at the same point completes a click.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handler and anything it posted.
        idle();
    }

    /** Taps 获取验证码 and waits until no code request is running. */
    private static void tapGetCode(Activity screen) {
        tap(screen.findViewById(R.id.tvGetCode));
        // The progress bar shows while a code request runs, so waiting for it to leave VISIBLE
        // waits for the backend's answer.
        Host.waitFor(() -> screen.findViewById(R.id.progressBarCode).getVisibility() != View.VISIBLE);
    }

    /** Sends a code with a tap on 获取验证码; a tap during the countdown that follows sends none. */
    private void requestCode(Activity screen, String mobile, String sendType) {
        // Counting before the tap makes the check below prove exactly one new code was sent.
        int sent = smsCodes(mobile, sendType).size();
        tapGetCode(screen);
        assertEquals("发送验证码成功", toast());
        assertTrue(text(screen, R.id.tvGetCode).endsWith("s后重新获取"));
        assertEquals(sent + 1, smsCodes(mobile, sendType).size());
        // A second tap during the countdown must leave the count unchanged.
        tapGetCode(screen);
        assertEquals(sent + 1, smsCodes(mobile, sendType).size());
    }

    private static void countdownEnds(Activity screen) {
        // Advances the main looper clock by the full countdown length so the button text goes
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyType.CODETIME));
        assertEquals("获取验证码", text(screen, R.id.tvGetCode));
    }

    /**
     * Starts a fresh login screen each time and submits; the answer arrives later, so callers wait
     * on the returned screen or a toast.
     */
    private LoginActivity login(String mobile, String pwd) {
        LoginActivity login = start(LoginActivity.class);
        fill(login, R.id.etPhone, mobile);
        fill(login, R.id.etPwd, pwd);
        click(login.findViewById(R.id.text));
        return login;
    }

    @Test
    public void passwordRuleIsSixToEighteenDigitsOrLetters() {
        // Six and eighteen characters pass, five and nineteen fail, and so do a space or non-Latin
        // characters.
        assertTrue(ValidateUtils.payPwdReg("abc123"));
        assertTrue(ValidateUtils.payPwdReg("A23456789012345678"));
        assertFalse(ValidateUtils.payPwdReg("abc12"));
        assertFalse(ValidateUtils.payPwdReg("A234567890123456789"));
        assertFalse(ValidateUtils.payPwdReg("abc 123"));
        assertFalse(ValidateUtils.payPwdReg("密码abc123"));
    }

    @Test
    public void loginNeedsBothFieldsChecksTheRuleAndStoresTheToken() {
        LoginActivity login = start(LoginActivity.class);
        View button = login.findViewById(R.id.text);
        // The button enables only once both fields have text.
        assertFalse(button.isEnabled());
        fill(login, R.id.etPhone, DEMO);
        assertFalse(button.isEnabled());
        fill(login, R.id.etPwd, "abc");
        assertTrue(button.isEnabled());
        // The rule is checked on click before any request, so the toast is there without waiting.
        click(button);
        assertEquals("密码必须是6-18位数字或字母", toast());

        fill(login, R.id.etPwd, "wrong123");
        click(button);
        // A wrong password keeps the screen open and stores no token.
        Host.waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertEquals("", SP.getToken(login));

        fill(login, R.id.etPwd, "abc123");
        click(button);
        // Success finishes the login screen and stores a non-empty token.
        Host.waitFor(login::isFinishing);
        assertFalse(SP.getToken(login).isEmpty());
        // The log holds neither the password nor the token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("abc123") || item.msg.contains(SP.getToken(login)));
        }

        // The profile tab then loads the nickname with the stored token and hides the
        // not-logged-in text.
        com.dorvafen.android.bitoutiao.view.activity.MainActivity main = main();
        showTab(main, "我的");
        Host.waitFor(() -> "演示用户".equals(text(main, R.id.tvNick)));
        assertEquals(View.GONE, main.findViewById(R.id.tvNotLogin).getVisibility());
    }

    @Test
    public void aStaleOrWrongTokenIsClearedOn401() {
        // A token the backend rejects: the code request gets a 401 and the app empties the stored
        // token.
        SP.setToken(App.context, "not-a-token");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.rlChangePwd));
        ChangePwdActivity change = start(nextStarted(setting), ChangePwdActivity.class);
        fill(change, R.id.etOldPwd, "abc123");
        click(change.findViewById(R.id.tvGetCode));
        Host.waitFor(() -> SP.getToken(App.context).isEmpty());
    }

    @Test
    public void registerChecksInOrderSendsACodeAndTheNewAccountLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tvRegisterAccount));
        RegisterActivity register = start(nextStarted(login), RegisterActivity.class);
        // With the phone empty the code button refuses before any request.
        tap(register.findViewById(R.id.tvGetCode));
        assertEquals("请输入手机号", toast());
        String phone = "13900000001";
        fill(register, R.id.etPhone, phone);
        requestCode(register, phone, MyType.REGISTER);

        // Submit checks the fields in order, code, password rule, confirmation present,
        // confirmations equal, each refused with a local toast, so the fields are filled one at a
        // time to reach each check.
        fill(register, R.id.etPwd, "abc");
        click(register.findViewById(R.id.text));
        assertEquals("请输入验证码", toast());
        fill(register, R.id.etCode, "000000");
        click(register.findViewById(R.id.text));
        assertEquals("密码必须是6-18位数字或字母", toast());
        fill(register, R.id.etPwd, "new123");
        click(register.findViewById(R.id.text));
        assertEquals("请确认密码", toast());
        fill(register, R.id.etPwdConfirm, "new124");
        click(register.findViewById(R.id.text));
        assertEquals("两次密码不一致", toast());

        fill(register, R.id.etPwdConfirm, "new123");
        // The backend refuses a wrong code and the login screen is not filled in.
        fill(register, R.id.etCode, wrongCode(phone, MyType.REGISTER));
        click(register.findViewById(R.id.text));
        Host.waitFor(() -> "验证码错误".equals(toast()));
        assertEquals("", text(login, R.id.etPhone));
        // The countdown must end before a new code can be asked for; the test then enters the
        // latest one.
        countdownEnds(register);
        requestCode(register, phone, MyType.REGISTER);
        fill(register, R.id.etCode, smsCode(phone, MyType.REGISTER));
        click(register.findViewById(R.id.text));
        Host.waitFor(register::isFinishing);
        assertEquals("注册成功", toast());
        // On success the login screen receives the phone and password, so the next click logs the
        // new account in.
        assertEquals(phone, text(login, R.id.etPhone));
        assertEquals("new123", text(login, R.id.etPwd));
        click(login.findViewById(R.id.text));
        Host.waitFor(login::isFinishing);
    }

    @Test
    public void findPasswordResetsItAndOnlyTheNewOneLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.tvForgetPwd));
        FindPwdActivity find = start(nextStarted(login), FindPwdActivity.class);
        fill(find, R.id.etPhone, DEMO);
        requestCode(find, DEMO, MyType.FORGETPWD);
        // A wrong code from the backend leaves the screen open.
        fill(find, R.id.etCode, wrongCode(DEMO, MyType.FORGETPWD));
        fill(find, R.id.etPwd, "reset99");
        fill(find, R.id.etPwdConfirm, "reset99");
        click(find.findViewById(R.id.text));
        Host.waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(find.isFinishing());

        countdownEnds(find);
        requestCode(find, DEMO, MyType.FORGETPWD);
        fill(find, R.id.etCode, smsCode(DEMO, MyType.FORGETPWD));
        click(find.findViewById(R.id.text));
        Host.waitFor(find::isFinishing);
        assertEquals("重置密码成功", toast());
        // The login screen receives the new password.
        assertEquals("reset99", text(login, R.id.etPwd));

        // The old password now fails and only the new one logs in.
        LoginActivity old = login(DEMO, "abc123");
        Host.waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(old.isFinishing());
        Host.waitFor(login(DEMO, "reset99")::isFinishing);
    }

    @Test
    public void changePasswordClearsTheTokenAndOpensLogin() throws Exception {
        // Stores a token from the backend directly, without the login screen.
        login();
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tvLoginout).getVisibility());
        click(setting.findViewById(R.id.rlChangePwd));
        ChangePwdActivity change = start(nextStarted(setting), ChangePwdActivity.class);
        // Without the old password the code button refuses before any request.
        click(change.findViewById(R.id.tvGetCode));
        assertEquals("请输入原密码", toast());
        fill(change, R.id.etOldPwd, "abc123");
        requestCode(change, DEMO, MyType.CHANGEPWD);
        fill(change, R.id.etCode, smsCode(DEMO, MyType.CHANGEPWD));
        fill(change, R.id.etPwd, "change1");
        fill(change, R.id.etPwdConfirm, "change1");
        click(change.findViewById(R.id.text));
        Host.waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        // Success empties the token and opens the login screen.
        assertEquals("", SP.getToken(change));
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        Host.waitFor(login(DEMO, "change1")::isFinishing);
    }

    @Test
    public void logoutShowsOnlyWhenLoggedInAndRemovesTheToken() throws Exception {
        // With no token the logout entry is hidden.
        SettingActivity loggedOut = start(SettingActivity.class);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.tvLoginout).getVisibility());
        login();
        SettingActivity setting = start(SettingActivity.class);
        // Logging out empties the token, finishes settings and opens the login screen, all without
        // a request.
        click(setting.findViewById(R.id.tvLoginout));
        assertEquals("", SP.getToken(setting));
        assertTrue(setting.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
    }
}
