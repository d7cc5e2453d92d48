/*
 * Robolectric tests cover the goods detail screen (its details, calling the store, favouriting,
 * adding to the cart with a flying picture, buying now, and full-screen photos) and the favourite
 * goods and favourite store lists, run against the `server` backend and the local cart database.
 * Before and after every test, `reset` closes the static database handle and unpauses the
 * choreographer, since both would otherwise carry over into the next test. Helpers open a detail
 * screen and wait for it to load, read the cart for one user, read stored preferences, and send
 * raw one- or two-finger touch events at window coordinates. `pullUp` and `favorites` build on
 * these to page through a list, and to seed favourites through the server API before a list screen
 * opens.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.db.DBAdapter;
import com.quavedex.entity.CartEntity;
import com.quavedex.entity.GoodsEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsAndFavoritesTest extends AppTest {

    /** The cart's database handle and the paused frames are static: reset, so that tests start alike. */
    @Before
    @After
    public void reset() {
        // Keeps calling close until the static sDB is null or closed. The adapter built with a
        // null context serves only to call close.
        for (DBAdapter db = new DBAdapter(null); DBAdapter.sDB != null && DBAdapter.sDB.isOpen(); ) {
            db.close();
        }
        // addToCartFliesThePictureAndCountsIt pauses frames. Without this line, later tests would
        // run with their animations frozen.
        ShadowChoreographer.setPaused(false);
    }

    private GoodsDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id);
        GoodsDetailActivity screen = start(GoodsDetailActivity.class, intent);
        // The detail screen counts as loaded once the goods' name is bound.
        waitFor(() -> text(screen, R.id.tvProductName).length() > 0);
        return screen;
    }

    /** Picasso hands on finished pictures in batches after a delay: the clock has to move. */
    private static void waitForPicture(ImageView view) {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 50 ms, so deliveries that were posted
            // with a delay get to run. The wait ends once the view holds a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.getDrawable() != null;
        });
    }

    @Test
    public void detailShowsTheGoods() throws Exception {
        loggedIn("13800000011");
        GoodsDetailActivity screen = detail("26");
        assertEquals("康师傅红烧牛肉面", text(screen, R.id.tvProductName));
        assertEquals("￥4.50", text(screen, R.id.tvProductPrice));
        assertEquals("经典口味", text(screen, R.id.tvProductDescription));
        assertTrue(screen.findViewById(R.id.scrollView).isShown());
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu_cart, 0);
        assertEquals(CartActivity.class.getName(), opened(screen).getComponent().getClassName());
        // Index 32 holds goods id "33". With its description blanked, the screen shows the
        // no-description text instead.
        server.data.getAsJsonArray("goods").get(32).getAsJsonObject().addProperty("desc", "");
        assertEquals(screen.getString(R.string.product_no_desc), text(detail("33"), R.id.tvProductDescription));
    }

    @Test
    public void unknownGoodsShowNoButtons() throws Exception {
        loggedIn("13800000016");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", "999");
        GoodsDetailActivity screen = start(GoodsDetailActivity.class, intent);
        // Goods "999" is unknown, so the screen reports that loading failed, and it must hide both
        // the buy button and the heart.
        waitFor(() -> screen.getString(R.string.get_data_fail).equals(toast()));
        assertFalse(screen.findViewById(R.id.btnBuy).isShown());
        assertFalse(screen.findViewById(R.id.ivFavorite).isShown());
    }

    @Test
    public void callTheStore() throws Exception {
        loggedIn("13800000012");
        GoodsDetailActivity screen = detail("29");
        click(screen, R.id.ivCallPhone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the store's number, and its OK button starts ACTION_CALL with a tel:
        // URI for that number.
        assertEquals("电话号码: 0571-88001002", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0571-88001002"), call.getData());
    }

    private String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", Context.MODE_PRIVATE).getString(key, "");
    }

    private static TextView badge(Activity screen) {
        // The badge is taken to be the second child of the frame that holds the cart action view,
        // with the icon as child 0.
        ViewGroup frame = (ViewGroup) screen.findViewById(R.id.action_menu_cart).getParent();
        return (TextView) frame.getChildAt(1);
    }

    private List<GoodsEntity> cart(String uid) {
        // A new DAO is built for each call, so every read reflects what the database holds at that
        // moment.
        return new CartDaoimpl(new DBAdapter(RuntimeEnvironment.getApplication())).getProductList(uid);
    }

    @Test
    public void favoriteAndUnfavorite() throws Exception {
        loggedIn("13800000013");
        GoodsDetailActivity screen = detail("28");
        View heart = screen.findViewById(R.id.ivFavorite);
        assertFalse(heart.isSelected());
        click(screen, R.id.ivFavorite);
        waitFor(heart::isSelected);
        assertEquals(screen.getString(R.string.collect_success), toast());
        // Type "1" lists favourite goods. After the favour, the list contains item 28; after the
        // unfavour, it holds no item at all.
        assertTrue(post("/api/collect/list", "token", pref("token"), "type", "1").contains("\"item_id\":\"28\""));
        click(screen, R.id.ivFavorite);
        waitFor(() -> !heart.isSelected());
        assertEquals(screen.getString(R.string.cancel_collect_success), toast());
        assertFalse(post("/api/collect/list", "token", pref("token"), "type", "1").contains("item_id"));
    }

    @Test
    public void addToCartFliesThePictureAndCountsIt() throws Exception {
        loggedIn("13800000014");
        GoodsDetailActivity screen = detail("26");
        assertEquals(View.GONE, badge(screen).getVisibility());
        // The flying picture is added to the decor view's second child, an overlay layer above the
        // content.
        ViewGroup layer = (ViewGroup) ((ViewGroup) screen.getWindow().getDecorView()).getChildAt(1);
        int[] from = new int[2], to = new int[2];
        screen.findViewById(R.id.ivAnim).getLocationInWindow(from);
        screen.findViewById(R.id.action_menu_cart).getLocationInWindow(to);
        // Pausing frames means the animation only moves as the looper's clock is advanced by hand,
        // so its first position can be measured.
        ShadowChoreographer.setPaused(true);
        click(screen, R.id.btnAddToCart);
        View flying = layer.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // After 20 ms the picture must still sit at the product picture's window position, within
        // 1 px.
        assertEquals(from[0], flying.getX(), 1);
        assertEquals(from[1], flying.getY(), 1);
        // Advances the clock 20 ms at a time until the overlay is empty, that is, until the
        // animation has ended and removed its view. There is no upper bound, so the loop relies on
        // that removal.
        while (layer.getChildCount() > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The picture must end at the cart icon's position, within 1 px, after which the badge
        // shows 1 and the cart holds one unit.
        assertEquals(to[0], flying.getX(), 1);
        assertEquals(to[1], flying.getY(), 1);
        assertEquals("1", badge(screen).getText().toString());
        assertEquals(1, cart(pref("uid")).get(0).cart_number);
    }

    @Test
    public void cartMergesTheSameGoodsAndKeepsUsersApart() throws Exception {
        loggedIn("13800000015");
        GoodsDetailActivity screen = detail("26");
        for (int i = 0; i < 2; i++) {
            click(screen, R.id.btnAddToCart);
            // Each add is followed by one second of virtual time, so its animation ends before the
            // next add.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        GoodsDetailActivity other = detail("27");
        click(other, R.id.btnAddToCart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The badge counts units, not rows: two of goods "26" and one of "27" make 3.
        assertEquals("3", badge(other).getText().toString());
        String firstUser = pref("uid");
        List<GoodsEntity> first = cart(firstUser);
        assertEquals(2, first.size());
        assertEquals("26", first.get(0).id);
        // Adding the same goods again merges into one row with a count of 2, and that row stays
        // first.
        assertEquals(2, first.get(0).cart_number);

        loggedIn("13800000016");
        GoodsDetailActivity second = detail("26");
        // The second user starts with an empty cart, and the first user's row keeps its count of
        // 2.
        assertEquals(View.GONE, badge(second).getVisibility());
        click(second, R.id.btnAddToCart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", badge(second).getText().toString());
        assertEquals(1, cart(pref("uid")).get(0).cart_number);
        assertEquals(2, cart(firstUser).get(0).cart_number);
    }

    @Test
    public void buyNowOpensTheOrderWithThatStoreAndGoods() throws Exception {
        loggedIn("13800000017");
        GoodsDetailActivity screen = detail("29");
        click(screen, R.id.btnBuy);
        opened(screen);
        // Clears the intent started by the first buy, so the next opened check sees the intent
        // from the second buy.
        shadowOf(screen).getNextStartedActivity();
        click(screen, R.id.btnBuy);// the goods are in the cart now: buy now still orders one
        Intent order = opened(screen);
        assertEquals(OrderSubmitActivity.class.getName(), order.getComponent().getClassName());
        // The order holds one CartEntity, for store "2", with goods "29" at quantity 1. That holds
        // even though the goods now appear in the cart with a count of 2.
        CartEntity store = ((List<CartEntity>) order.getSerializableExtra("list")).get(0);
        assertEquals("2", store.store_id);
        assertEquals("鲜果坊", store.store_name);
        assertEquals("29", store.goodsEntityList.get(0).id);
        assertEquals(1, store.goodsEntityList.get(0).cart_number);
        assertEquals(2, cart(pref("uid")).get(0).cart_number);
        Activity submit = next(screen);
        assertEquals("确认(1)", text(submit, R.id.btnNext));
        // The confirm button and the total must both reflect one unit of goods.
        assertEquals("￥39.90", text(submit, R.id.tvTotalPrice));
    }

    /** A touch of one or more fingers, at window coordinates (x, y, x, y...). */
    private static void touch(Activity screen, int action, float... xy) {
        // Each x, y pair becomes one pointer, with ids 0, 1, and so on. An odd trailing value is
        // ignored: six floats give three pointers, and five floats give two.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Dispatches to the decor view, so the event goes to whatever sits under the window
        // coordinates. After each event, 10 ms of virtual time lets handlers and animations move
        // on.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, props.length, props, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void swipeLeft(Activity screen) {
        // A down at x 280, moves left in 40 px steps down to 40, and then an up, all at y 300.
        // That is six moves in all, followed by one second for the pager to settle.
        for (int x = 280; x >= 40; x -= 40) {
            touch(screen, x == 280 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 300);
        }
        touch(screen, MotionEvent.ACTION_UP, 40, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void photosFullScreen() throws Exception {
        loggedIn("13800000018");
        GoodsDetailActivity screen = detail("1");
        click(screen, R.id.ivProductPic);
        // Tapping the product picture opens the photo screen with a list of 3 pictures, starting
        // at "1/3".
        assertEquals(3, ((List<?>) opened(screen).getSerializableExtra("list")).size());
        Activity photos = next(screen);
        TextView num = (TextView) photos.findViewById(R.id.tvNum);
        assertEquals("1/3", num.getText().toString());
        swipeLeft(photos);
        assertEquals("2/3", num.getText().toString());

        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager);
        waitForPicture((ImageView) pager.getChildAt(0).findViewById(R.id.photoView));
        waitForPicture((ImageView) pager.getChildAt(1).findViewById(R.id.photoView));
        View bar = photos.findViewById(R.id.topOperateView);
        // A single tap, once the pictures have loaded, hides the top bar after 400 ms.
        touch(photos, MotionEvent.ACTION_DOWN, 160, 300);
        touch(photos, MotionEvent.ACTION_UP, 160, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, bar.getVisibility());

        touch(photos, MotionEvent.ACTION_DOWN, 160, 250);
        // The pointer index 1 is shifted into the action, so this is the second finger going down.
        touch(photos, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 250, 160, 350);
        // The two fingers spread from 100 px apart to 300 px apart, which is a zoom-in.
        for (int d = 20; d <= 100; d += 20) {
            touch(photos, MotionEvent.ACTION_MOVE, 160, 250 - d, 160, 350 + d);
        }
        touch(photos, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 160, 150, 160, 450);
        touch(photos, MotionEvent.ACTION_UP, 160, 150);
        swipeLeft(photos);
        // While the picture is zoomed in, a left swipe must stay on page 2.
        assertEquals("2/3", num.getText().toString());

        click(photos, R.id.ivBack);
        assertTrue(photos.isFinishing());
    }

    /** Drags up until the list, at its end, is pulled up and loads more. */
    private static void pullUp(Activity screen, PullToRefreshRecyclerView list) {
        // Stores the row count, so the wait below ends only when a page has been added or
        // replaced.
        int rows = list.getRefreshableView().getAdapter().getItemCount();
        // Each round drags from y 400 up to y 100 in 50 px steps. Up to 20 rounds run, and they
        // stop as soon as the list starts refreshing.
        for (int i = 0; i < 20 && !list.isRefreshing(); i++) {
            for (int y = 400; y >= 100; y -= 50) {
                touch(screen, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y);
            }
            touch(screen, MotionEvent.ACTION_UP, 100, 100);
        }
        waitFor(() -> list.getRefreshableView().getAdapter().getItemCount() != rows);
    }

    /** Favours items 21 down to 1 of the type (0 stores, 1 goods) and opens their list screen. */
    private Activity favorites(Class<? extends Activity> cls, String type) throws Exception {
        // Favours from 21 down to 1, so item 1 is favoured last. The tests then expect item 1 in
        // the first row, with a first page of 20 and one more row after a pull-up.
        for (int id = 21; id >= 1; id--) {
            post("/api/collect/submit", "token", pref("token"), "type", type, "item_id", "" + id);
        }
        Activity screen = start(cls);
        // Waits until rows are laid out, since the tests read row views by child index.
        waitFor(() -> list(screen).getRefreshableView().getChildCount() > 0);
        return screen;
    }

    private static PullToRefreshRecyclerView list(Activity screen) {
        return (PullToRefreshRecyclerView) screen.findViewById(R.id.ptrRecyclerView);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
    }

    @Test
    public void favoritesHubOpensBothLists() throws Exception {
        loggedIn("13800000021");
        Activity hub = start(FavoriteActivity.class);
        assertEquals("我的收藏", ((Toolbar) hub.findViewById(R.id.toolbar)).getTitle());
        click(hub, R.id.tvProductCollect);
        assertEquals(MyFavoriteProductsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        click(hub, R.id.tvStoreCollect);
        assertEquals(MyFavoriteStoreActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoriteProductsPageDeleteAndOpen() throws Exception {
        loggedIn("13800000022");
        Activity screen = favorites(MyFavoriteProductsActivity.class, "1");
        PullToRefreshRecyclerView list = list(screen);
        RecyclerView rows = list.getRefreshableView();
        assertEquals("农夫山泉 1号", ((TextView) rows.getChildAt(0).findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("￥2.00", ((TextView) rows.getChildAt(0).findViewById(R.id.tvProductPrice)).getText().toString());
        pullUp(screen, list);
        // The second page adds the 21st favourite.
        assertEquals(21, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting row 0 asks for confirmation first. Only after confirming does the list drop to
        // 20 and the server stop listing item 1.
        rows.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals(screen.getString(R.string.cancel_collect_success), toast());
        assertFalse(post("/api/collect/list", "token", pref("token"), "type", "1").contains("\"item_id\":\"1\""));
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.ivProductThumb).performClick();
        Intent detail = opened(screen);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // With item 1 gone, row 0 is item 2, and its thumbnail opens the detail for id "2".
        assertEquals("2", detail.getStringExtra("id"));
    }

    @Test
    public void favoriteStoresPageCallOpenAndCancel() throws Exception {
        loggedIn("13800000023");
        JsonArray stores = server.data.getAsJsonArray("stores");
        // Adds stores 5 to 21 as copies of the element at index 3, so that the favourites for ids
        // 5 to 21 name stores.
        for (int id = 5; id <= 21; id++) {
            JsonObject store = stores.get(3).getAsJsonObject().deepCopy();
            store.addProperty("id", "" + id);
            stores.add(store);
        }
        Activity screen = favorites(MyFavoriteStoreActivity.class, "0");
        PullToRefreshRecyclerView list = list(screen);
        RecyclerView rows = list.getRefreshableView();
        View row = rows.getChildAt(0);
        waitForPicture((ImageView) row.findViewById(R.id.ivCamera));
        assertEquals("社区生活馆", ((TextView) row.findViewById(R.id.tvStoreName)).getText().toString());
        assertEquals("社区日用百货,送货上门", ((TextView) row.findViewById(R.id.tvStoreDesc)).getText().toString());
        assertEquals("联系人 : 王店长", ((TextView) row.findViewById(R.id.tvStoreContact)).getText().toString());
        pullUp(screen, list);
        // The 21st store arrives with the second page, and paging must have finished refreshing.
        assertEquals(21, rows.getAdapter().getItemCount());
        assertFalse(list.isRefreshing());

        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(0).findViewById(R.id.ivCallPhone).performClick();
        assertEquals("13900000001", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        confirm();
        // Confirming the call dialog starts a tel: intent for the store's contact number.
        assertEquals(Uri.parse("tel:13900000001"), shadowOf(screen).getNextStartedActivity().getData());
        rows.getChildAt(0).findViewById(R.id.itemLayout).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Tapping the row opens that store's home screen with id "1".
        assertEquals("1", home.getStringExtra("id"));

        // Cancelling asks for confirmation, and the list and the server then both drop store 1.
        rows.getChildAt(0).findViewById(R.id.ivCancelCollect).performClick();
        confirm();
        waitFor(() -> rows.getAdapter().getItemCount() == 20);
        assertEquals(screen.getString(R.string.cancel_collect_success), toast());
        assertFalse(post("/api/collect/list", "token", pref("token"), "type", "0").contains("\"item_id\":\"1\""));
    }
}
