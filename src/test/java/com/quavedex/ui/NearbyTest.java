/*
 * Robolectric UI tests of the nearby-stores features: the home screen's third tab with its
 * located, paged store list, the store map screen and the LBS screen. Helpers stand in for the
 * device. fix feeds a GPS position to the shadow LocationManager. draw renders a whole screen so
 * the map view loads. The two tap methods turn a map position into a touch on the MapView and read
 * back the info window. Most checks read views through text, which flattens visible TextViews into
 * one '|'-separated string, and they wait on the main looper through waitFor and idle.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.AppTest;
import com.quavedex.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyTest extends AppTest {

    /** The host's part: the device's GPS reports this position. */
    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The position goes through the Robolectric shadow of the application's LocationManager to
        // the listeners registered there; no real provider is involved.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Draws the screen as the phone shows it: the map loads on its first drawing. */
    private static void draw(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // The decor view must already be laid out, since Bitmap.createBitmap throws on a zero
        // width or height. The bitmap is thrown away, because only the drawing pass matters. The
        // idle that follows runs what that pass posted to the main looper.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in the view, in layout order, each followed by '|'. */
    private static String text(View v) {
        if (v instanceof TextView) {
            // isShown also checks the view's ancestors, so texts in hidden or gone rows drop out.
            // Any TextView subclass, such as a Button, counts.
            return v.isShown() ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder s = new StringBuilder();
        // Views that are neither TextView nor ViewGroup, such as an ImageView, add nothing.
        // Children are walked depth first, so a store row gives
        // "name|description|hours|distance|".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** Adds stores to the server's data, store i at i * 11 m north of the first store. */
    private void addStores(int from, int to) {
        JsonArray stores = server.data.getAsJsonArray("stores");
        for (int i = from; i <= to; i++) {
            // Each added store copies store 0 and changes only its id, name and latitude. It keeps
            // store 0's longitude, description and hours, which is why later assertions on added
            // stores show store 0's texts.
            JsonObject s = stores.get(0).getAsJsonObject().deepCopy();
            s.addProperty("id", "" + (100 + i));
            s.addProperty("name", "门店" + i);
            // 0.0001 degrees of latitude is about 11.1 m, so store 20 sits at 30.2761, about 222 m
            // north of a fix at 30.2741.
            s.addProperty("latitude", "" + (30.2741 + i * 0.0001));
            stores.add(s);
        }
    }

    /** Tab 2 of the main screen, as the user opens it: the nearby stores' view. */
    private View nearbyTab() throws Exception {
        loggedIn("13900000201");
        MainActivity main = start(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's tag is entry 2 of home_tabs_title, and that index must match the tab
        // selected above.
        return main.getSupportFragmentManager().findFragmentByTag(main.getResources().getStringArray(R.array.home_tabs_title)[2]).getView();
    }

    @Test
    public void nearbyTabLocatesListsStoresAndOpensThem() throws Exception {
        View tab = nearbyTab();
        MainActivity main = (MainActivity) tab.getContext();
        TextView location = (TextView) tab.findViewById(R.id.tvLocation);
        // Right after opening, the tab shows location_going. With no fix delivered, it shows the
        // failure prompt after 20 s of looper time.
        assertEquals(main.getString(R.string.location_going), location.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("位置未知,点击重新定位!", location.getText().toString());

        // Tapping the location bar starts locating again, and only then does fix deliver the
        // position.
        tab.findViewById(R.id.locationView).performClick();
        assertEquals(main.getString(R.string.location_going), location.getText().toString());
        fix(30.2741, 120.1551);
        RecyclerView list = ((PullToRefreshRecyclerView) tab.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
        // The list fills only after the fix arrives. The three rows are the stores of the
        // unchanged server data.
        waitFor(() -> list.getChildCount() == 3);
        // The fix is printed with five decimals, so 30.2741 becomes 30.27410.
        assertEquals("纬度30.27410 经度120.15510|", text(tab.findViewById(R.id.locationView)));
        // Rows are ordered by distance from the fix. The first store sits exactly at the fix,
        // hence 0米.
        assertEquals("社区生活馆|社区日用百货,送货上门|08:00-22:00|0米|鲜果坊|每日新鲜水果|09:00-21:00|403米|"
                + "邻家便利|24小时便利店|00:00-24:00|898米|", text(list));
        // The first draw starts the thumbnail loads. pictureIn waits for the first row's picture,
        // and the second draw renders it.
        draw(main);
        pictureIn((ImageView) list.getChildAt(0).findViewById(R.id.ivShopThumb));
        draw(main);

        // Row 1 is the second-nearest store, and clicking it opens the store screen with id 2.
        list.getChildAt(1).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("id"));
        ((Toolbar) tab.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu_map, 0);
        // The toolbar's map action opens the store map with the current fix as the latlng extra.
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreListMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(new LatLng(30.2741, 120.1551), map.getParcelableExtra("latlng"));
    }

    /** Scrolls the list to the row and pulls: up at the list's end, down at its start. */
    private static void pull(PullToRefreshRecyclerView ptr, int row, boolean up) {
        // Scrolling first puts the requested row on screen so the pull starts at the list's end or
        // start. The idle lets the RecyclerView lay out the new position.
        ptr.getRefreshableView().scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        pull(ptr, up);
    }

    @Test
    public void nearbyListPagesTwentyAtATimeUntilItsEnd() throws Exception {
        // The 17 copies plus the three stores of the server data make exactly 20, which is one
        // full page.
        addStores(1, 17);
        View tab = nearbyTab();
        fix(30.2741, 120.1551);
        PullToRefreshRecyclerView ptr = (PullToRefreshRecyclerView) tab.findViewById(R.id.ptrRecyclerView);
        RecyclerView list = ptr.getRefreshableView();
        // The wait counts adapter items rather than child views, because child views cover only
        // the rows that are laid out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        pull(ptr, 19, true);
        assertTrue(ptr.isRefreshing());
        // Loading after a full page of 20 returns nothing, so the toast says no_more_data and the
        // count stays at 20.
        waitFor(() -> !ptr.isRefreshing());
        assertEquals(tab.getContext().getString(R.string.no_more_data), toast());
        assertEquals(20, list.getAdapter().getItemCount());
        pull(ptr, 19, true);
        // Once the end is reached, a second pull from the bottom starts no refresh.
        assertFalse(ptr.isRefreshing());

        // Three more stores are added on the server. A pull down from the start has to come first;
        // after it, the next pull up fetches the new stores and the count reaches 20 + 3 = 23.
        addStores(18, 20);
        pull(ptr, 0, false);
        assertTrue(ptr.isRefreshing());
        waitFor(() -> !ptr.isRefreshing());
        pull(ptr, 19, true);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
        ptr.getRefreshableView().scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idle();
        // Store 20 at 30.2761 is about 222 m from the fix. That is nearer than the stores at 403 m
        // and 898 m, so it comes just before them at the list's end.
        assertTrue(text(list).endsWith("门店20|社区日用百货,送货上门|08:00-22:00|222米|鲜果坊|每日新鲜水果|09:00-21:00|403米|"
                + "邻家便利|24小时便利店|00:00-24:00|898米|"));
        pull(ptr, 22, true);
        // Page two held 3 rows, fewer than 20, so a further pull at the end starts nothing.
        assertFalse(ptr.isRefreshing());
    }

    private static AMap map(Activity screen) {
        return ((MapView) screen.findViewById(R.id.mapview)).getMap();
    }

    /** A finger tap on the map view at x, y. */
    private static void tap(Activity screen, int x, int y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events carry down time t and event time t + 50 ms. recycle returns each event
            // to the pool once it has been dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + 50, action, x, y, 0);
            screen.findViewById(R.id.mapview).dispatchTouchEvent(e);
            e.recycle();
        }
        // Advancing the main looper 500 ms runs work that was posted with a delay after the touch
        // before the caller reads any views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Taps the map where it shows the place; returns the text of the info window then open. */
    private static String tap(Activity screen, LatLng place) {
        // The projection gives pixels within the map view, which are the coordinates tap
        // dispatches to the MapView. The result is only meaningful once the map has been drawn.
        Point p = map(screen).getProjection().toScreenLocation(place);
        tap(screen, p.x, p.y);
        // Reading the whole map view picks up the texts of any open info window inside it. An
        // empty string means no window is open.
        return text(screen.findViewById(R.id.mapview));
    }

    /** Waits until Picasso has put a picture into the view: it hands pictures on in timed batches. */
    private static void pictureIn(ImageView view) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only a Picasso drawable counts as loaded. Any other drawable, such as one set before
            // loading, keeps the wait going.
            return view.getDrawable() != null && view.getDrawable().getClass().getName().startsWith("com.squareup.picasso");
        });
    }

    @Test
    public void storeMapLocatesShowsStoresAndOpensOneFromItsInfoWindow() throws Exception {
        loggedIn("13900000202");
        StoreListMapActivity screen = start(StoreListMapActivity.class);
        // The first draw makes the map load and start locating, which the location_for_you toast
        // announces.
        draw(screen);
        assertEquals(screen.getString(R.string.location_for_you), toast());
        fix(30.2762, 120.1572);
        // The tap is retried until stores have been fetched around the fix and the 鲜果坊 marker at
        // this position opens its info window.
        waitFor(() -> tap(screen, new LatLng(30.2768, 120.1579)).equals("鲜果坊|每日新鲜水果|"));
        assertEquals(30.2762, map(screen).getCameraPosition().target.latitude, 1e-5);
        assertEquals(120.1572, map(screen).getCameraPosition().target.longitude, 1e-5);
        // The camera centres on the fix at exactly zoom 17.
        assertEquals(17, map(screen).getCameraPosition().zoom, 0);
        View mapView = screen.findViewById(R.id.mapview);
        pictureIn((ImageView) mapView.findViewById(R.id.ico));
        draw(screen);

        // The info window is the parent of its icon view.
        View window = (View) mapView.findViewById(R.id.ico).getParent();
        int[] w = new int[2], m = new int[2];
        window.getLocationInWindow(w);
        mapView.getLocationInWindow(m);
        // Both locations are window coordinates. Subtracting the map view's location gives the
        // info window's centre in the map view's own coordinates, which tap dispatches.
        tap(screen, w[0] - m[0] + window.getWidth() / 2, w[1] - m[1] + window.getHeight() / 2);
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("id"));
    }

    /** Moves the map to lat, 120.1551 at the zoom, draws it and gives a fetch it may start time to come back. */
    private static void move(Activity screen, double lat, float zoom) throws IOException {
        // The longitude stays fixed, so the distance moved depends only on the latitude.
        map(screen).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, 120.1551), zoom));
        draw(screen);
        // Five rounds of a 100 ms real sleep and an idle give a fetch, if one started, real time
        // to answer and the main looper a chance to apply the result.
        for (int i = 0; i < 5; i++) {
            sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storeMapFetchesAgainOnlyAfterMoving500mAtZoomAbove12() throws Exception {
        loggedIn("13900000203");
        // Opened with a latlng extra, the map starts at 30.2735 instead of at a GPS fix.
        StoreListMapActivity screen = start(StoreListMapActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StoreListMapActivity.class).putExtra("latlng", new LatLng(30.2735, 120.1551)));
        draw(screen);
        // This waits for the first fetch, which shows the store at 30.2741.
        waitFor(() -> tap(screen, new LatLng(30.2741, 120.1551)).startsWith("社区生活馆|"));
        // Store 36 at 30.2741 + 0.0036 = 30.2777 exists only on the server until a new fetch
        // brings it in.
        addStores(36, 36);
        // 30.2777 − 30.2735 = 0.0042 degrees, about 467 m. That is under 500 m, so no fetch
        // happens and store 36 stays absent.
        move(screen, 30.2777, 15);
        assertFalse(tap(screen, new LatLng(30.2777, 120.1551)).startsWith("门店36|"));
        // 30.2795 − 30.2735 = 0.0060 degrees, about 667 m. That is past 500 m, so a fetch runs and
        // brings store 36 in.
        move(screen, 30.2795, 15);
        waitFor(() -> tap(screen, new LatLng(30.2777, 120.1551)).startsWith("门店36|"));

        addStores(500, 500);
        // Store 500 at 30.3241 is several km from the last fetch. Even so, zoom 12 brings no
        // fetch, while the same place at zoom 13 does.
        move(screen, 30.3241, 12);
        assertFalse(tap(screen, new LatLng(30.3241, 120.1551)).startsWith("门店500|"));
        move(screen, 30.3241, 13);
        waitFor(() -> tap(screen, new LatLng(30.3241, 120.1551)).startsWith("门店500|"));
    }

    @Test
    public void lbsScreenShowsItsHeaderWhichOpensItAgain() throws Exception {
        Activity lbs = start(LBSActivity.class);
        draw(lbs);
        // The content holds only two visible texts: the title and the tvNearby link.
        assertEquals("LBS地图|附近|", text(lbs.findViewById(android.R.id.content)));
        click(lbs, R.id.tvNearby);
        // The nearby link starts another LBSActivity, which next returns.
        assertEquals(LBSActivity.class, next(lbs).getClass());
    }
}
