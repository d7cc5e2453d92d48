package com.quavedex.ui;

import android.app.Activity;
import android.os.Looper;

import com.quavedex.AppTest;
import com.quavedex.R;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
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
}
