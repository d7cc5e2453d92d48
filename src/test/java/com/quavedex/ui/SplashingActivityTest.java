package com.quavedex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.quavedex.AppTest;
import com.quavedex.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashingActivityTest extends AppTest {

    @Test
    public void withoutTokenOpensLogin() throws Exception {
        Activity splash = start(SplashingActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity login = next(splash);
        assertEquals(LoginActivity.class, login.getClass());
        for (int id : new int[]{R.id.etLoginUser, R.id.etPasswd, R.id.btnLogin, R.id.tvRegister, R.id.tvForgetPassword}) {
            assertTrue(login.findViewById(id).isShown());
        }
    }

    @Test
    public void backDuringTheFadeOpensNothing() throws Exception {
        ShadowChoreographer.setPaused(true);// frames follow the clock: the fade is still running at Back
        try {
            Activity splash = start(SplashingActivity.class);
            splash.onBackPressed();
            for (int i = 0; i < 20; i++) {// frame by frame past the 1.5 s fade
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void withTokenOpensMainAndKeepsTheVersionCheck() throws Exception {
        loggedIn("13800000010");
        SharedPreferences app = RuntimeEnvironment.getApplication().getSharedPreferences("app", Context.MODE_PRIVATE);
        Activity splash = start(SplashingActivity.class);
        waitFor(() -> app.contains("has_new_version"));
        assertTrue(app.getBoolean("has_new_version", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        server.version.addProperty("name", "1.0");
        start(SplashingActivity.class);
        waitFor(() -> !app.getBoolean("has_new_version", true));
    }
}
