/*
 * Robolectric tests drive the main screen's profile and house tabs and the screens reached from
 * them. These include the life and interact lists with paging, the web page screen, person info
 * editing, the picture album with cropping and camera capture, and several placeholder screens.
 * Each test starts activities with helpers inherited from AppTest, taps or fills views, and
 * asserts on started intents, loaded addresses, toasts, preferences and written files. The album
 * test registers the nested Media provider under the "media" authority, so the app's image queries
 * and scan call reach an in-memory SQLite table. Its pictures are real PNGs on external storage,
 * and their sizes are read back with size.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.entity.PicSizeEntity;
import com.quavedex.entity.ServiceEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTabsTest extends AppTest {

    /**
     * Builds an explicit intent against the Robolectric application, so a test can attach extras
     * before passing it to start.
     */
    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Main on the given tab, selected as a tap on its indicator does (Robolectric's TabHost lays out no tab bar). */
    private static MainActivity tab(int index) {
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Idling the main looper lets the tab switch finish creating and attaching the tab's
        // content before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String loaded(Activity web) {
        // Gives the last address passed to the shadow WebView, or null while nothing has been
        // loaded yet; tests poll it with waitFor when loading waits on a server answer.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The text view showing the given text, such as a toolbar's text menu. */
    private static TextView find(View v, String text) {
        // Depth-first pre-order search: the view itself is checked before its children, so the
        // first match in layout order wins. A leaf that is not a ViewGroup ends the loop at once
        // because the instanceof check is part of the loop condition. Null comes back when nothing
        // matches.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Scrolls to the list's end and drags a finger up over it, as a user loads more. */
    private static void pullUp(PullToRefreshRecyclerView ptr) {
        // Scrolling to the last position first puts the list at its end, and idling lets the
        // layout apply that scroll before pull is called with true.
        ptr.getRefreshableView().scrollToPosition(ptr.getRefreshableView().getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(ptr, true);
    }

    @Test
    public void profileTabShowsTheLoginAndOpensItsFiveScreens() throws Exception {
        loggedIn("13800000021");
        MainActivity main = tab(3);
        // The account line carries the number given to loggedIn, behind the "账号 : " prefix.
        assertEquals("账号 : 13800000021", text(main, R.id.txtAccount));
        assertEquals("测试用户", text(main, R.id.txtName));
        // ids and screens are parallel: tapping ids[i] must start screens[i].
        // getNextStartedActivity takes each started intent off the queue, so each pass checks only
        // the activity its own tap started.
        int[] ids = {R.id.txtLife, R.id.txtInteract, R.id.txtOrder, R.id.txtFavorite, R.id.txtSetting};
        Class<?>[] screens = {MyLifeActivity.class, MyInteractActivity.class, MyOrderActivity.class, FavoriteActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void houseTabOpensTheSmartHomePageFromTheServer() throws Exception {
        loggedIn("13800000022");
        // Index 1 selects the house tab.
        MainActivity main = tab(1);
        click(main, R.id.txtSmartHouse);
        Activity web = next(main);
        assertEquals(api() + "/online/box", loaded(web));
        assertEquals(api() + "/online/box", text(web, R.id.edtViewUrl));
        // Fetching the loaded address shows that the server really answers there, not only that
        // the screen built the string.
        assertTrue(read(new URL(loaded(web)).openStream()).contains("/online/box"));
    }

    @Test
    public void lifeAndInteractListsOpenAnEntrysPage() throws Exception {
        Activity life = start(MyLifeActivity.class);
        RecyclerView rows = ((PullToRefreshRecyclerView) life.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The list is filled asynchronously, so the test polls until the three life rows from the
        // server's default data are laid out.
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("家政服务", ((TextView) rows.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        rows.getChildAt(0).performClick();
        Activity web = next(life);
        // The web screen loads only after it has the entry's page address, hence the second poll.
        waitFor(() -> loaded(web) != null);
        assertEquals(api() + "/static/pages/housekeeping.html", loaded(web));
        assertEquals(loaded(web), text(web, R.id.edtViewUrl));
        assertTrue(read(new URL(loaded(web)).openStream()).contains("housekeeping"));

        Activity interact = start(MyInteractActivity.class);
        RecyclerView rows2 = ((PullToRefreshRecyclerView) interact.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        waitFor(() -> rows2.getChildCount() == 2);
        rows2.getChildAt(1).performClick();
        // The second interact row is passed on as a ServiceEntity under "entity"; its id is "5".
        assertEquals("5", ((ServiceEntity) opened(interact).getSerializableExtra("entity")).id);
        assertEquals("二手交换", ((TextView) rows2.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
    }

    /**
     * Appends n rows to the server's "my" array; type_id chooses the list, and ids are type + "0"
     * + i, so type "1" with i = 3 gives "103".
     */
    private void addEntries(String type, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("id", type + "0" + i);
            o.addProperty("type_id", type);
            o.addProperty("name", "条目" + i);
            o.addProperty("links", "/static/pages/" + i + ".html");
            server.data.getAsJsonArray("my").add(o);
        }
    }

    /** Pull-up stays on while pages come back full, and goes off at the end of the list. */
    @Test
    public void listPagingStopsAtTheEnd() throws Exception {
        // With the default three life rows and two interact rows, 17 and 19 extra rows make totals
        // of 20 and 21.
        addEntries("1", 17);
        addEntries("2", 19);
        Activity life = start(MyLifeActivity.class);
        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) life.findViewById(R.id.ptrRecyclerView);
        // The life list's first load shows all 20 rows. The following pull brings nothing new, so
        // the no_more_data toast appears, the count stays 20, and a further pull no longer starts
        // refreshing.
        waitFor(() -> ptr.getRefreshableView().getAdapter() != null && ptr.getRefreshableView().getAdapter().getItemCount() == 20);
        pullUp(ptr);
        assertTrue(ptr.isRefreshing());
        waitFor(() -> life.getString(R.string.no_more_data).equals(toast()));
        assertEquals(20, ptr.getRefreshableView().getAdapter().getItemCount());
        pullUp(ptr);
        assertFalse(ptr.isRefreshing());

        Activity interact = start(MyInteractActivity.class);
        PullToRefreshRecyclerView ptr2 = (PullToRefreshRecyclerView) interact.findViewById(R.id.ptrRecyclerView);
        waitFor(() -> ptr2.getRefreshableView().getAdapter() != null);
        pullUp(ptr2);
        waitFor(() -> !ptr2.isRefreshing());
        // The interact list grows from its first 20 rows to 21 after one pull. That last page is
        // short, so the next pull does not refresh.
        assertEquals(21, ptr2.getRefreshableView().getAdapter().getItemCount());
        pullUp(ptr2);
        assertFalse(ptr2.isRefreshing());
    }

    @Test
    public void webPageBackWalksTheHistoryThenCloses() throws Exception {
        Activity web = start(OpenURLActivity.class, intent(OpenURLActivity.class).putExtra("url", api() + "/static/pages/events.html"));
        assertEquals(api() + "/static/pages/events.html", text(web, R.id.edtViewUrl));
        WebView view = web.findViewById(R.id.webview);
        // The shadow WebView keeps no history by itself, so each loaded page is pushed by hand
        // before the next step.
        shadowOf(view).pushEntryToHistory(loaded(web));
        // Calls the client as the WebView would on a link tap; the assertion shows the app's
        // client loads the new address into the view itself.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, api() + "/static/pages/exchange.html");
        assertEquals(api() + "/static/pages/exchange.html", loaded(web));
        shadowOf(view).pushEntryToHistory(loaded(web));
        // The first back steps the history from exchange to events and keeps the screen open. The
        // second back is sent as a down and an up event, and only then is finishing checked.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.dispatchKeyEvent(back);
        assertEquals(api() + "/static/pages/events.html", view.getOriginalUrl());
        assertFalse(web.isFinishing());
        web.dispatchKeyEvent(back);
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }

    /** A page address without a scheme gets http://, from the extra and from the server alike. */
    @Test
    public void pageAddressSchemeRule() throws Exception {
        // Each pair holds a url extra and the address expected to be loaded and shown: one without
        // a scheme, one that already has https.
        String[][] cases = {{"www.example.com/a", "http://www.example.com/a"}, {"https://example.com/b", "https://example.com/b"}};
        for (String[] c : cases) {
            Activity web = start(OpenURLActivity.class, intent(OpenURLActivity.class).putExtra("url", c[0]));
            assertEquals(c[1], loaded(web));
            assertEquals(c[1], text(web, R.id.edtViewUrl));
        }
        ServiceEntity entry = new ServiceEntity();
        entry.id = "3";
        Activity web = start(OpenURLActivity.class, intent(OpenURLActivity.class).putExtra("entity", entry));
        waitFor(() -> loaded(web) != null);
        assertEquals("http://www.example.com/express", loaded(web));
        entry.id = "99";
        Activity missing = start(OpenURLActivity.class, intent(OpenURLActivity.class).putExtra("entity", entry));
        waitFor(() -> missing.getString(R.string.get_data_fail).equals(toast()));
        assertEquals(null, loaded(missing));
    }

    @Test
    public void personInfoIsSavedAndShownOnTheNextVisit() throws Exception {
        Activity info = start(PersonInfoActivity.class);
        click(info, R.id.portraitView);
        // The portrait tap starts the album for a result, asking for one cropped picture 200 wide.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CustomAlbumActivity.class.getName(), album.getComponent().getClassName());
        PicSizeEntity size = (PicSizeEntity) album.getSerializableExtra("entity");
        assertTrue(size.need_crop && size.number == 1 && size.width == 200);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("portrait.png", 200, 200));
        // Stands in for the album's answer: RESULT_OK with the picked paths under "list".
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("list", picked));
        click(info, R.id.sexView);
        // Item 1 of the sex dialog is 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(info, R.id.tvSex));
        type(info, R.id.etNikeName, "小美");
        type(info, R.id.etPhone, "13800000023");
        type(info, R.id.etArea, "杭州市西湖区");
        type(info, R.id.etDesc, "爱生活");
        sleep(510);
        // Save is the toolbar's text menu, so it is found by its label rather than by id.
        find(info.getWindow().getDecorView(), "保存").performClick();
        // Running 500 ms of delayed main-looper work lets the save finish before the toast,
        // finishing and preference are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("资料保存成功", toast());
        assertTrue(info.isFinishing());
        // The picked portrait path is stored in the "userinfo" preferences under portrait_url.
        assertEquals(picked.get(0), RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("portrait_url", ""));

        // A fresh start must read every saved field back, not keep them from the earlier instance.
        Activity again = start(PersonInfoActivity.class);
        assertEquals("小美", text(again, R.id.etNikeName));
        assertEquals("女", text(again, R.id.tvSex));
        assertEquals("13800000023", text(again, R.id.etPhone));
        assertEquals("杭州市西湖区", text(again, R.id.etArea));
        assertEquals("爱生活", text(again, R.id.etDesc));
    }

    /** The host's media store: one table of images, queried as MediaStore is. */
    public static class Media extends ContentProvider {
        /**
         * An in-memory database that lives as long as this provider instance; rows added by insert
         * or call are what query returns.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns follow MediaStore's image columns; the inserts in this document fill
            // only _data.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, _size INTEGER, orientation INTEGER)");
            return true;
        }

        /** The media scanner: adds the file and answers its content address. */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // method and extras are ignored. The path becomes a new row's _data, and the new row's
            // content address is returned under EXTRA_STREAM.
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The uri is ignored; every query runs on the one images table.
            return db.query("images", columns, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the given uri, so the first insert into the external
            // images address ends in "/1". SQLite's -1 for a failed insert would end up in the
            // address the same way.
            return Uri.withAppendedPath(uri, "" + db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            // Every address is typed image/png, whatever it points to.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted, and zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated, and zero rows are reported.
            return 0;
        }
    }

    /** Writes a picture of the given size on the SD card and returns its path. */
    private static String picture(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Parent folders are created so names with folders, such as DCIM/Camera/a.png, can be
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap is enough, since the tests check only dimensions; PNG ignores
            // the quality argument.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels; the result is
        // {width, height}.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    private static Activity album(int number, boolean crop) {
        // Asks for 120 by 90 output, number pictures at most, and a 2:2, or square, crop shape.
        PicSizeEntity size = new PicSizeEntity();
        size.width = 120;
        size.height = 90;
        size.number = number;
        size.need_crop = crop;
        size.aspectX = size.aspectY = 2;
        return start(CustomAlbumActivity.class, intent(CustomAlbumActivity.class).putExtra("entity", size));
    }

    private static List<String> result(Activity album) {
        // Fails unless the album ended with RESULT_OK, then gives the chosen paths from "list".
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        return shadowOf(album).getResultIntent().getStringArrayListExtra("list");
    }

    @Test
    public void albumPicksFromFoldersTakesPhotosAndCrops() throws Exception {
        // Storage must be mounted and the provider registered before the pictures are scanned in.
        // The three pictures fall in two folders: DCIM/Camera holds a (400x300) and b (300x300),
        // and Pictures holds c (500x300).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        for (String[] p : new String[][]{{"DCIM/Camera/a.png", "400"}, {"DCIM/Camera/b.png", "300"}, {"Pictures/c.png", "500"}}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, picture(p[0], Integer.parseInt(p[1]), 300));
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        // single pick with crop: the folder list, then a picture of the chosen folder
        Activity single = album(1, true);
        AdapterView<?> grid = single.findViewById(R.id.album_gridview);
        // Four cells: the three pictures plus cell 0, which the last part of this test uses to
        // take a photo.
        waitFor(() -> grid.getCount() == 4);
        click(single, R.id.tvAlbumSelected);
        AdapterView<?> folders = single.findViewById(R.id.listView);
        assertEquals(3, folders.getCount());
        // Position 1 of the three-entry folder list is Pictures, leaving its one picture plus cell
        // 0, hence the count of 2.
        folders.performItemClick(null, 1, 1);
        waitFor(() -> grid.getCount() == 2);
        assertEquals("Pictures", text(single, R.id.tvAlbumSelected));
        // Cell 1 is now c.png, so the crop screen must get that file as its source.
        grid.performItemClick(null, 1, 1);
        Activity crop = next(single);
        assertTrue(((PicSizeEntity) crop.getIntent().getSerializableExtra("entity")).sourcePath.endsWith("Pictures/c.png"));
        waitFor(() -> crop.findViewById(R.id.dataView).isShown());
        sleep(510);
        find(crop.getWindow().getDecorView(), "保存").performClick();
        assertTrue(crop.isFinishing());
        // The crop screen's result is handed back to the album by hand with its request intent.
        // Because the aspect is 2:2, the returned picture must be square.
        shadowOf(single).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), null);
        String cropped = result(single).get(0);
        assertEquals(size(cropped)[0], size(cropped)[1]);

        // multi pick: each picture cut to the asked size
        Activity multi = album(2, false);
        AdapterView<?> grid2 = multi.findViewById(R.id.album_gridview);
        // Polls laid-out children rather than the adapter count, because the toggles are tapped on
        // child views; cells 1 and 3 are two pictures.
        waitFor(() -> grid2.getChildCount() == 4);
        grid2.getChildAt(1).findViewById(R.id.ivToggle).performClick();
        grid2.getChildAt(3).findViewById(R.id.ivToggle).performClick();
        sleep(510);
        // The finish label shows picked over allowed, 2 of 2.
        find(multi.getWindow().getDecorView(), "完成(2/2)").performClick();
        for (String path : result(multi)) {
            assertEquals(120, size(path)[0]);
            assertEquals(90, size(path)[1]);
        }

        // cell 0 takes a photo, returned resized to fit the larger asked side
        Activity camera = album(1, false);
        AdapterView<?> grid3 = camera.findViewById(R.id.album_gridview);
        waitFor(() -> grid3.getCount() == 4);
        // Cell 0 starts image capture. EXTRA_OUTPUT is a content address whose last segment is the
        // provider row id, which leads to the file path in _data.
        grid3.performItemClick(null, 0, 0);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Cursor scanned = camera.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_id=?",
                new String[]{((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()}, null);
        scanned.moveToFirst();
        File photo = new File(scanned.getString(scanned.getColumnIndex(MediaStore.Images.Media.DATA)));
        scanned.close();
        // Stands in for the camera writing a 480x240 photo to that file.
        Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // 120 is the larger asked side and 480 / 120 = 4, so the height becomes 240 / 4 = 60; the
        // result fits 120 wide, not 120 by 90.
        assertEquals(120, size(result(camera).get(0))[0]);
        assertEquals(60, size(result(camera).get(0))[1]);
    }

    @Test
    public void cropTapsBeforeThePictureLoadsAreKept() throws Exception {
        PicSizeEntity size = new PicSizeEntity();
        size.sourcePath = picture("Pictures/d.png", 400, 300);
        size.savePath = size.sourcePath + ".crop.png";
        size.width = 400;
        size.aspectX = size.aspectY = 2;
        // The activity is only created, not started or resumed, so the picture is not shown yet
        // when flex is chosen and save is tapped.
        ActivityController<CropPictureActivity> crop = Robolectric.buildActivity(CropPictureActivity.class,
                intent(CropPictureActivity.class).putExtra("entity", size)).create();
        ((RadioButton) crop.get().findViewById(R.id.rbFlex)).setChecked(true);
        find(crop.get().getWindow().getDecorView(), "保存").performClick();
        // A save tap before the picture shows does not close the screen.
        assertFalse(crop.get().isFinishing());
        crop.start().resume().visible();
        waitFor(() -> crop.get().findViewById(R.id.dataView).isShown());
        sleep(510);
        find(crop.get().getWindow().getDecorView(), "保存").performClick();
        assertTrue(crop.get().isFinishing());
        // The saved crop is not square although the aspect is 2:2, so the flex choice made before
        // loading was kept.
        assertTrue(size(size.savePath)[0] != size(size.savePath)[1]);
    }

    @Test
    public void placeholderScreensShowTheirTitleAndCloseOnBack() throws Exception {
        // screens and titles are parallel; each screen's toolbar must show titles[i], and its home
        // item must close it.
        Class<?>[] screens = {SmartHouseActivity.class, CarParkActivity.class, ScheduleActivity.class, SpecialProductActivity.class, ProxyProductActivity.class};
        String[] titles = {"智能家居", "附近停车场", "日程表", "超级特供", "代理商品"};
        for (int i = 0; i < screens.length; i++) {
            // start takes a Class<Activity>, so the array element is cast unchecked.
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i]);
            assertEquals(titles[i], ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            shadowOf(screen).clickMenuItem(android.R.id.home);
            assertTrue(screen.isFinishing());
        }
        Activity bus = start(BusHomeActivity.class);
        // The bus screen is checked by its visible 公交 text and closed through backLayout instead
        // of a toolbar home item.
        assertTrue(find(bus.getWindow().getDecorView(), "公交").isShown());
        click(bus, R.id.backLayout);
        assertTrue(bus.isFinishing());
        // UnFinishActivity takes its toolbar title from the "name" extra.
        Activity unfinished = start(UnFinishActivity.class, intent(UnFinishActivity.class).putExtra("name", "物业缴费"));
        assertEquals("物业缴费", ((Toolbar) unfinished.findViewById(R.id.toolbar)).getTitle());
        assertTrue(find(unfinished.getWindow().getDecorView(), "功能开发中...").isShown());
        shadowOf(unfinished).clickMenuItem(android.R.id.home);
        assertTrue(unfinished.isFinishing());
    }
}
