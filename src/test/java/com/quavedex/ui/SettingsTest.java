package com.quavedex.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavedex.AppContext;
import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.service.UpdateBarService;
import com.quavedex.utils.FileUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The dialog now showing that holds the view, once it shows. */
    private static Dialog dialogWith(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the step, then waits for the plain worker threads it started (uploads, downloads). */
    private static void andItsWorkers(Runnable step) throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        step.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass() == Thread.class && !before.contains(t)) {
                t.join(10000);
            }
        }
    }

    /**
     * Logged in with the push registration and alias MainActivity leaves, two screens open, then the
     * Settings button: checks the push is cancelled and both screens close; returns Settings.
     */
    private Activity leaveBy(int button, String phone) throws Exception {
        loggedIn(phone);
        String uid = prefs("quavedex").getString("uid", "");
        post("/api/default/pushreg", "token", prefs("quavedex").getString("token", ""), "reg_id", "r" + phone, "alias", uid);
        JPushInterface.setAliasAndTags(app, uid, null);
        assertTrue(server.pushIds.containsKey(uid));
        Activity about = start(AboutActivity.class);
        Activity setting = start(SettingActivity.class);
        click(setting, button);
        waitFor(() -> !server.pushIds.containsKey(uid));
        assertEquals("", prefs("jpush").getString("alias", null));
        assertTrue(about.isFinishing() && setting.isFinishing());
        return setting;
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        loggedIn("13800000101");
        Activity setting = start(SettingActivity.class);
        click(setting, R.id.changePasswdLayout);
        Activity change = next(setting);
        assertEquals(ChangePasswordActivity.class, change.getClass());
        assertTrue(change.findViewById(R.id.oldPasswdLayout).isShown());
        int[] rows = {R.id.feedbackLayout, R.id.aboutLayout, R.id.addressManageLayout};
        Class<?>[] screens = {FeedbackActivity.class, AboutActivity.class, MyShippingAddressActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(setting, rows[i]);
            assertEquals(screens[i], next(setting).getClass());
        }
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        loggedIn("13800000102");
        Activity feedback = start(FeedbackActivity.class);
        Toolbar bar = (Toolbar) feedback.findViewById(R.id.toolbar);
        View done = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && "完成".equals(text(bar.getChildAt(i)))) {
                done = bar.getChildAt(i);
            }
        }
        done.performClick();
        assertEquals("信息内容不能为空!", toast());
        type(feedback, R.id.etContent, "希望增加夜间配送");
        done.performClick();
        waitFor(() -> "感谢您的反馈!".equals(toast()));
        assertTrue(feedback.isFinishing());
        assertEquals(prefs("quavedex").getString("uid", "") + ":希望增加夜间配送", server.feedback.get(0));
    }

    @Test
    public void aboutFindsTheNewVersionAndDownloadsIt() throws Exception {
        prefs("app").edit().putBoolean("has_new_version", true).commit();
        Activity about = start(AboutActivity.class);
        assertEquals("Quavedex v1.0", text(about.findViewById(R.id.tvAbout)));
        assertTrue(about.findViewById(R.id.ivNewVersion).isShown());
        click(about, R.id.checkUpdateView);
        Dialog upgrade = dialogWith(R.id.tvContent);
        assertEquals("1.1 版本:修复若干问题", text(upgrade.findViewById(R.id.tvContent)).trim());
        upgrade.findViewById(R.id.btnOK).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(api() + "/static/app.apk", start.getStringExtra("url"));

        andItsWorkers(() -> Robolectric.buildService(UpdateBarService.class, start).create().startCommand(0, 1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View progress = shadowOf(nm).getNotification(123).contentView.apply(app, null);
        assertEquals("app.apk", text(progress.findViewById(R.id.tv_appName)));
        assertEquals("100%", text(progress.findViewById(R.id.tv_progress)));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb)).getProgress());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(123));
        File apk = new File(FileUtils.SDPATH_DOWNLOAD + "app.apk");
        assertEquals("APK 1.1", read(new FileInputStream(apk)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadThatGetsNoDataIsTriedThreeTimes() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            tries.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        empty.start();
        try {
            Intent start = new Intent(app, UpdateBarService.class)
                    .putExtra("url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/static/app.apk");
            UpdateBarService service = Robolectric.buildService(UpdateBarService.class, start).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            assertEquals(3, tries.get());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void packageAlreadyThereOrNoNewerVersion() throws Exception {
        File apk = new File(FileUtils.SDPATH_DOWNLOAD + "app.apk");
        try (FileWriter w = new FileWriter(apk)) {
            w.write("APK 1.1");
        }
        Activity about = start(AboutActivity.class);
        click(about, R.id.checkUpdateView);
        dialogWith(R.id.tvContent).findViewById(R.id.btnOK).performClick();
        Dialog confirm = dialogWith(R.id.tvContent);
        assertEquals("使用安装", text(confirm.findViewById(R.id.btnCancel)));
        confirm.findViewById(R.id.btnCancel).performClick();
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
        assertNull(shadowOf(app).getNextStartedService());

        click(about, R.id.checkUpdateView);
        dialogWith(R.id.tvContent).findViewById(R.id.btnOK).performClick();
        confirm = dialogWith(R.id.tvContent);
        assertEquals("重新下载", text(confirm.findViewById(R.id.btnOK)));
        confirm.findViewById(R.id.btnOK).performClick();
        assertFalse(apk.exists());
        assertEquals(api() + "/static/app.apk", shadowOf(app).getNextStartedService().getStringExtra("url"));

        server.version.addProperty("name", "1.0");
        click(about, R.id.checkUpdateView);
        waitFor(() -> about.getString(R.string.no_new_version).equals(toast()));
        assertFalse(about.findViewById(R.id.ivNewVersion).isShown());
        assertFalse(prefs("app").getBoolean("has_new_version", true));
    }

    @Test
    public void mainChecksAtStartWhenANewVersionIsKnown() throws Exception {
        loggedIn("13800000103");
        prefs("app").edit().putBoolean("has_new_version", true).commit();
        start(MainActivity.class);
        assertEquals("1.1 版本:修复若干问题", text(dialogWith(R.id.tvContent).findViewById(R.id.tvContent)).trim());
    }

    @Test
    public void logoutClosesEveryScreenAndOpensLoginFilledIn() throws Exception {
        Activity setting = leaveBy(R.id.btnLogout, "13800000104");
        assertTrue(prefs("quavedex").getAll().isEmpty());
        Activity login = next(setting);
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals("13800000104", text(login.findViewById(R.id.etLoginUser)));
    }

    @Test
    public void exitClosesEveryScreen() throws Exception {
        Activity setting = leaveBy(R.id.btnExit, "13800000105");
        assertTrue(AppContext.sActivities.isEmpty());
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertFalse(prefs("quavedex").getString("token", "").isEmpty());
    }

    @Test
    public void crashLogIsUploadedAtNextStart() throws Exception {
        loggedIn("13800000106");
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("购物车合计出错");
        });
        crashing.start();
        crashing.join();
        List<File> logs = new ArrayList<>();
        for (File f : new File(FileUtils.SDPATH_LOG_CRASH).listFiles()) {
            if (read(new FileInputStream(f)).contains("购物车合计出错")) {
                logs.add(f);
            }
        }
        assertEquals(1, logs.size());
        andItsWorkers(() -> start(SplashingActivity.class));
        assertFalse(logs.get(0).exists());
        assertTrue(server.crashLogs.get(logs.get(0).getName()).contains("IllegalStateException: 购物车合计出错"));
    }

    @Test
    public void crashLogTheServerRefusesStaysForTheNextStart() throws Exception {
        new File(FileUtils.SDPATH_LOG_CRASH).mkdirs();
        File log = new File(FileUtils.SDPATH_LOG_CRASH + "crash-refused.log");
        try (FileWriter w = new FileWriter(log)) {
            w.write("java.lang.NullPointerException");
        }
        prefs("quavedex").edit().putString("token", "expired").commit();
        andItsWorkers(() -> start(SplashingActivity.class));
        assertTrue(log.exists());
        assertFalse(server.crashLogs.containsKey(log.getName()));
        loggedIn("13800000107");
        andItsWorkers(() -> start(SplashingActivity.class));
        assertFalse(log.exists());
        assertEquals("java.lang.NullPointerException", server.crashLogs.get(log.getName()));
    }

    @Test
    public void shortcutIsMadeOnceOnFirstStart() throws Exception {
        start(SplashingActivity.class);
        start(SplashingActivity.class);
        List<Intent> made = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                made.add(i);
            }
        }
        assertEquals(1, made.size());
        assertEquals("Quavedex", made.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = made.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
        Intent launch = made.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashingActivity.class.getName(), launch.getComponent().getClassName());
    }
}
