/*
 * Drives the account screens end to end against the test server from AppTest: logging in and
 * keeping the login, refusing bad input, registering with a code delivered by SMS, resetting a
 * forgotten password, changing a password and showing the service agreement. Accounts are set up
 * either directly over HTTP with post or through the screens themselves. Results are checked on
 * screen, through toasts, field text and the next started Intent, and on the server, by logging in
 * again with canLogIn.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.utils.MD5Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Sends the password as its MD5 digest, as loggedIn does. A reply is taken as success when its
     * text contains "result":1, found by plain text search rather than by parsing JSON.
     */
    private boolean canLogIn(String phone, String password) throws Exception {
        return post("/api/user/conslogin", "username", phone, "password", MD5Utils.md5(password)).contains("\"result\":1");
    }

    private String pref(String key) {
        // A missing key reads as the empty string, which the token assertions rely on after a
        // logout clears it.
        return RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void logInWithEnterOpensMainAndKeepsTheLogin() throws Exception {
        post("/api/user/reg", "username", "13800000001", "nickname", "小王", "password", "secret1");
        Activity login = start(LoginActivity.class);
        type(login, R.id.etLoginUser, "13800000001");
        type(login, R.id.etPasswd, "secret1");
        // Pressing Enter in the password field is the path under test here, not the login button.
        login.findViewById(R.id.etPasswd).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), opened(login).getComponent().getClassName());
        assertEquals("小王", pref("login_user_name"));
        assertEquals("1", pref("store_id"));
        assertFalse(pref("token").isEmpty());
        // Consumes the queued Intent, because opened only peeks; without this, the second opened()
        // would return the old Intent at once.
        shadowOf(login).getNextStartedActivity();
        // Nothing is typed into this fresh screen, so the click can succeed only from the login
        // saved by the first one.
        Activity again = start(LoginActivity.class);
        click(again, R.id.btnLogin);
        assertEquals(MainActivity.class.getName(), opened(again).getComponent().getClassName());
    }

    @Test
    public void logInRefusesEmptyFieldsAndWrongPassword() throws Exception {
        post("/api/user/reg", "username", "13800000002", "nickname", "小李", "password", "secret1");
        Activity login = start(LoginActivity.class);
        click(login, R.id.btnLogin);
        // The empty checks run locally, account before password, so their toasts are read without
        // waiting. Only the wrong password needs waitFor, because that answer comes from the
        // server.
        assertEquals(login.getString(R.string.account_not_be_empty), toast());
        type(login, R.id.etLoginUser, "13800000002");
        click(login, R.id.btnLogin);
        assertEquals(login.getString(R.string.password_not_be_empty), toast());
        type(login, R.id.etPasswd, "wrong-one");
        click(login, R.id.btnLogin);
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // The delete icon beside the password field clears only that field.
        click(login, R.id.ivDelPasswd);
        assertEquals("", text(login, R.id.etPasswd));
    }

    @Test
    public void logInReplyWithDataOfAnotherShapeIsANetworkError() throws Exception {
        // A separate server on a free port answers every path with result 1, but with query as a
        // string where a login reply carries an object. The screen must report a network error and
        // open nothing.
        HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        odd.createContext("/", ex -> {
            byte[] body = "{\"result\":1,\"message\":\"ok\",\"query\":\"小王\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        odd.start();
        // Points the app at the odd server for this test only; the next test's @Before sets the
        // property back.
        System.setProperty("quavedex.api", "http://127.0.0.1:" + odd.getAddress().getPort());
        try {
            Activity login = start(LoginActivity.class);
            type(login, R.id.etLoginUser, "13800000002");
            type(login, R.id.etPasswd, "secret1");
            click(login, R.id.btnLogin);
            waitFor(() -> login.getString(R.string.network_error).equals(toast()));
            assertNull(shadowOf(login).peekNextStartedActivity());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the extra server running.
            odd.stop(0);
        }
    }

    @Test
    public void registerThenLogInPrefilled() throws Exception {
        Activity register = start(RegisterActivity.class);
        // Delivers the code the way the system broadcasts an incoming SMS, with a pdus array. The
        // register screen must put the digits from the message text into its code field.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsPdu("您的验证码是 482913")});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("482913", text(register, R.id.etAuthCode));

        type(register, R.id.etMobile, "13800000003");
        type(register, R.id.etNikeName, "小张");
        type(register, R.id.etPasswd, "secret2");
        // The passwords are mismatched on purpose. This check is local, so the toast is read
        // without waiting.
        type(register, R.id.etPasswdAgain, "secret1");
        click(register, R.id.btnRegister);
        assertEquals("两次输入的密码不一致，请重新输入!", toast());
        type(register, R.id.etPasswd, "secret1");
        click(register, R.id.btnRegister);
        opened(register);
        Activity success = next(register);
        assertTrue(text(success, R.id.tvAccount).contains("13800000003"));
        click(success, R.id.btnLogin);
        Activity login = next(success);
        // The success screen hands the account and password on, so the login form arrives already
        // filled.
        assertEquals("13800000003", text(login, R.id.etLoginUser));
        assertEquals("secret1", text(login, R.id.etPasswd));
        assertTrue(canLogIn("13800000003", "secret1"));

        // Registering the same number a second time must be refused by the server.
        Activity again = start(RegisterActivity.class);
        type(again, R.id.etMobile, "13800000003");
        type(again, R.id.etNikeName, "小张");
        type(again, R.id.etPasswd, "secret1");
        type(again, R.id.etPasswdAgain, "secret1");
        click(again, R.id.btnRegister);
        waitFor(() -> "该手机号已注册".equals(toast()));
    }

    /** A GSM SMS-DELIVER PDU carrying the text in UCS-2, as a phone receives it. */
    private static byte[] smsPdu(String text) {
        // The 18-byte prefix written below ends with the body's length in bytes. UTF-16BE uses two
        // bytes per character here, so the 13-character message gives 26.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x10, 0x01, 0x00, 0x00, 0x00, (byte) body.length}, 0, 18);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    @Test
    public void resetForgottenPasswordBySmsCode() throws Exception {
        post("/api/user/reg", "username", "13800000004", "nickname", "小赵", "password", "secret1");
        Activity forget = start(ForgetPasswdActivity.class);
        type(forget, R.id.etMobile, "13800000009");
        click(forget, R.id.btnGetAuthcode);
        waitFor(() -> "该手机号未注册".equals(toast()));
        type(forget, R.id.etMobile, "13800000004");
        click(forget, R.id.btnGetAuthcode);
        // server.codes holds the code issued for each phone. The wait also requires the button to
        // have turned disabled after the request.
        waitFor(() -> server.codes.containsKey("13800000004") && !forget.findViewById(R.id.btnGetAuthcode).isEnabled());
        // Picks a code that surely differs from the issued one: 111111 if the server issued
        // 000000, otherwise 000000.
        type(forget, R.id.etAuthCode, "000000".equals(server.codes.get("13800000004")) ? "111111" : "000000");
        click(forget, R.id.btnNextStep);
        waitFor(() -> "验证码错误".equals(toast()));
        type(forget, R.id.etAuthCode, server.codes.get("13800000004"));
        click(forget, R.id.btnNextStep);
        Activity change = next(forget);
        // When opened from the reset flow, the change screen hides the old-password field.
        assertFalse(change.findViewById(R.id.oldPasswdLayout).isShown());
        type(change, R.id.etNewPasswd, "newpass1");
        type(change, R.id.etNewPasswdAgain, "newpass1");
        click(change, R.id.btnNext);
        waitFor(() -> change.getString(R.string.change_password_success).equals(toast()));
        // Login opens only some time after the success toast; one second of looper time is allowed
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(canLogIn("13800000004", "newpass1"));
        assertFalse(canLogIn("13800000004", "secret1"));
    }

    @Test
    public void changePasswordThenLogout() throws Exception {
        loggedIn("13800000005");
        // With the extra type set to 0, the form is filled including the old password, unlike the
        // reset flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class).putExtra("type", 0);
        Activity change = start(ChangePasswordActivity.class, intent);
        type(change, R.id.etOldPasswd, "secret1");
        type(change, R.id.etNewPasswd, "newpass1");
        type(change, R.id.etNewPasswdAgain, "newpass2");
        click(change, R.id.btnNext);
        assertEquals("新密码两次输入不一致,请重新输入", toast());
        type(change, R.id.etNewPasswdAgain, "newpass1");
        click(change, R.id.btnNext);
        waitFor(() -> change.getString(R.string.change_password_success).equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent login = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets the account number, and the saved token is cleared, so the user
        // has to log in again.
        assertEquals("13800000005", login.getStringExtra("login_account"));
        assertEquals("", pref("token"));
        assertTrue(canLogIn("13800000005", "newpass1"));
    }

    @Test
    public void serviceAgreementIsLoadedFromTheServer() throws Exception {
        Activity protocol = start(ProtocolActivity.class);
        String url = shadowOf((WebView) protocol.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page address is built from the quavedex.api property. The test then fetches it to
        // prove the server really serves the agreement.
        assertEquals(api() + "/static/help/service.html", url);
        assertTrue(read(new URL(url).openStream()).contains("服务协议"));
    }
}
