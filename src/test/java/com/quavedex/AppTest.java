package com.quavedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend stand-in on a free port, with quavedex.api pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = new BackendServer().start(0);
        System.setProperty("quavedex.api", api());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String api() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen that the given one opened, with the Intent it opened it with. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) throws ClassNotFoundException {
        opened(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected static void type(Activity screen, int id, String text) {
        ((android.widget.TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** A finger drag over the height of the view: up (to load more) or down (to reload). */
    protected static void pull(android.view.View view, boolean up) {
        float top = 10, bottom = view.getHeight() - 10;
        float[] ys = up ? new float[]{bottom, bottom - 30, top, top} : new float[]{top, top + 30, bottom, bottom};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A tap, after a pause long enough that the app does not take it for a double tap. */
    protected static void click(Activity screen, int id) {
        sleep(510);
        screen.findViewById(id).performClick();
    }

    /** Waits until the screen has opened another one, and returns its Intent (left in place). */
    protected static Intent opened(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).peekNextStartedActivity();
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the backend stand-in, as the app does, and returns the reply. */
    protected String post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(api() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c.getInputStream());
    }

    protected static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Registers an account on the server and saves its login as LoginActivity does. */
    protected void loggedIn(String phone) throws Exception {
        post("/api/user/reg", "username", phone, "nickname", "测试用户", "password", "secret1");
        String reply = post("/api/user/conslogin", "username", phone, "password", com.quavedex.utils.MD5Utils.md5("secret1"));
        org.json.JSONObject q = new org.json.JSONObject(reply).getJSONObject("query");
        RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", Context.MODE_PRIVATE).edit()
                .putString("login_account", phone).putString("token", q.getString("token"))
                .putString("login_user_name", q.getString("name")).putString("login_user_phone", q.getString("mobile"))
                .putString("store_id", q.getString("store_id")).putString("uid", q.getString("uid")).commit();
    }
}
