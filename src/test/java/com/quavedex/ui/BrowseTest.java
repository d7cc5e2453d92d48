/*
 * Robolectric tests drive the browsing screens (the main tabs, a store's home, today's promotions,
 * a store's guide, a brand's goods, search and brand choice) against the `server` test backend and
 * the local cart, and check what each screen shows and which screen it starts next. Each test logs
 * in with its own phone number, may edit `server.data` or seed the cart, starts an activity, and
 * then polls with `waitFor` until asynchronous replies have arrived. Static helpers settle the
 * main looper, flatten visible text into a '|'-joined string for whole-screen assertions, find
 * rows and views, tap a row after scrolling to it, and fake pull gestures on pull-to-refresh
 * containers. The screen is pinned to 480x800 dp, so the row-fits-in-list checks compare against a
 * fixed size.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.db.DBAdapter;
import com.quavedex.entity.BrandEntity;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.StoreEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and browsing a store: issue 4. */
@Config(qualifiers = "w480dp-h800dp")
public class BrowseTest extends AppTest {

    /** Lets the looper, layout and Picasso's batched deliveries run, and returns the screen's root. */
    private static View settle(Activity a) {
        // Each of the eight rounds sleeps 40 ms of wall-clock time, so background threads can
        // finish and post their results, and then advances the virtual clock by 100 ms, so delayed
        // posts run. In total that is about 320 ms real time and 800 ms virtual time.
        for (int i = 0; i < 8; i++) {
            sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The decor view is returned rather than the content view, so searches also reach the
        // toolbar and the tab bar.
        return a.getWindow().getDecorView();
    }


    /** The texts showing in a view, in order, each followed by '|'. */
    private static String texts(View v) {
        // The walk is depth-first pre-order and counts only TextViews that are shown, so views
        // that are GONE, or that sit under a hidden parent, add nothing. A layout holding "a" and
        // "b" yields "a|b|", and an empty text still adds a lone '|'.
        StringBuilder sb = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "");
        // The instanceof test sits in the loop condition, so a leaf view runs zero iterations.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String texts(Activity a) {
        // Settles first, so that text arriving from asynchronous replies is already bound before
        // it is read.
        return texts(settle(a));
    }

    private static RecyclerView list(View parent) {
        // The id is looked up under the given parent, so a caller can point at one ViewPager page
        // or at a whole screen.
        return ((PullToRefreshRecyclerView) parent.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    private static int count(RecyclerView list) {
        // Returns -1 while no adapter is set, so `count(...) == 0` only matches once an adapter
        // has really been set with zero rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The page sized the list to hold every row: its last row ends within it. */
    private static void holdsEveryRow(Activity a, RecyclerView list) {
        settle(a);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // assertion also fails, with a NullPointerException, if the last row was never bound.
        View last = list.findViewHolderForAdapterPosition(count(list) - 1).itemView;
        assertTrue(last.getBottom() + " > " + list.getHeight(), last.getBottom() <= list.getHeight());
    }

    /** Taps the view with the id in the list's row at the position. */
    private static void tap(Activity a, RecyclerView list, int position, int id) {
        // Scrolling first makes the target row bound, so its view holder can be found after
        // settling.
        list.scrollToPosition(position);
        settle(a);
        // A wall-clock pause of 510 ms comes before the click; the brand-choice test pauses the
        // same length before its toolbar tap.
        sleep(510);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** The resource the picture in the list's row at the position was made from, or -1. */
    private static int thumb(Activity a, RecyclerView list, int position) {
        settle(a);
        ImageView thumb = (ImageView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivThumb);
        // getCreatedFromResId gives -1 when the drawable did not come from a resource, for example
        // a bitmap loaded from the network.
        return shadowOf(thumb.getDrawable()).getCreatedFromResId();
    }

    /** A finger pulling the list down from its top, or up from its end. */
    private static void pull(Activity a, PullToRefreshBase<?> ptr, boolean up) {
        View content = ptr.getRefreshableView();
        // A ScrollView is scrolled to its child's height, which scrollTo clamps to the bottom, and
        // a RecyclerView to its last or first row. Either way the gesture starts at the edge that
        // the container pulls from.
        if (content instanceof ScrollView) {
            content.scrollTo(0, up ? ((ScrollView) content).getChildAt(0).getHeight() : 0);
        } else {
            ((RecyclerView) content).scrollToPosition(up ? count((RecyclerView) content) - 1 : 0);
        }
        settle(a);
        // With `up` set, the finger moves 300 px upward (d = -300), which pulls from the end to
        // load more; otherwise it moves 300 px downward from the top, which refreshes. The gesture
        // starts at half the container's height.
        float y = ptr.getHeight() / 2f, d = up ? -300 : 300;
        long t = SystemClock.uptimeMillis();
        // Four events share one timestamp: a down, a move of a tenth of the distance (30 px), a
        // move of the full distance, and an up at that spot. The first small move is what starts
        // the drag before the large one.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, d / 10}, {MotionEvent.ACTION_MOVE, d}, {MotionEvent.ACTION_UP, d}}) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, y + e[1], 0));
        }
    }

    private static View withText(View v, String text) {
        // Children are searched before the view itself, so the first match in depth-first order
        // wins. The text must match exactly, visibility is not checked, and null comes back when
        // nothing matches.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = withText(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
    }

    private static Intent intent(Class<?> cls) {
        // An explicit intent for the class, built on the application context, to which tests add
        // extras before starting the screen.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Empties user 1's local cart, then adds each of the goods once, as the detail screen does. */
    private static void cart(String... ids) {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        CartDaoimpl cart = new CartDaoimpl(db);
        // Clears uid "1" first, so rows left by earlier tests do not add to the count.
        cart.deleteAllProductsByUid("1");
        // Ids are added one call each, repeats included. The own-store test passes "1" twice and
        // then expects a 3 in front of the store name.
        for (String id : ids) {
            GoodsEntity g = new GoodsEntity();
            g.id = id;
            g.cart_number = 1;
            cart.addProduct("1", g);
        }
    }

    private static String token() {
        // Reads the "quavedex" preferences in mode 0 (private). The value is "" when no token is
        // stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", 0).getString("token", "");
    }

    private static StoreEntity store(String id, String name) {
        StoreEntity s = new StoreEntity();
        s.id = id;
        s.name = name;
        return s;
    }

    private static BrandEntity brand(String id, String name) {
        BrandEntity b = new BrandEntity();
        b.id = id;
        // Every brand built here belongs to store "1", whatever its id.
        b.store_id = "1";
        b.name = name;
        return b;
    }

    @Test
    public void mainScreenTabsInFragmentOrderSendTheLogAndPushIdAndBackTwiceLeaves() throws Exception {
        // For each of the four tabs, clicking it must show the fragment tagged with that tab's
        // title, show that title, and draw the tab's "on" icon. Two back presses must then leave
        // the app, with the first one only raising a toast.
        loggedIn("13800000101");
        MainActivity main = start(MainActivity.class);
        TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
        int[] icons = {R.drawable.ico_tab_home_on, R.drawable.ico_tab_myhouse_on, R.drawable.ico_tab_my_nearby_on, R.drawable.ico_tab_my_own_on};
        Class<?>[] fragments = {HomeFragment.class, MyHouseFragment.class, MyNearbyFragment.class, MyOwnFragment.class};
        String[] titles = main.getResources().getStringArray(R.array.home_tabs_title);
        for (int i = 0; i < 4; i++) {
            View tab = tabs.getChildTabViewAt(i);
            tab.performClick();
            settle(main);
            // Fragments are looked up by tag, and the tags are the titles from
            // R.array.home_tabs_title, so the tab titles and the fragment tags must stay in the
            // same order.
            android.support.v4.app.Fragment shown = main.getSupportFragmentManager().findFragmentByTag(titles[i]);
            assertTrue(fragments[i].isInstance(shown) && shown.isVisible());
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tvIndicator)).getText());
            ImageView icon = (ImageView) tab.findViewById(R.id.ivIndicator);
            // getCurrent picks the drawable for the tab's present state. Its pixels must equal the
            // decoded "_on" icon, so the clicked tab has to be in its selected state.
            assertTrue(((BitmapDrawable) icon.getDrawable().getCurrent()).getBitmap().sameAs(BitmapFactory.decodeResource(main.getResources(), icons[i])));
        }
        // The log entry and the push registration reach the server asynchronously, so both are
        // polled for before the push id is compared with the push SDK's own registration id.
        waitFor(() -> server.userLogs.contains("1:1:0") && server.pushIds.containsKey("1"));
        assertEquals(JPushInterface.getRegistrationID(main), server.pushIds.get("1"));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.again_to_exit_current_app), toast());
        // The first back press starts no activity; it only shows the toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void ownStoreHomeShowsTheStoreAndItsRecommendedGoods() throws Exception {
        loggedIn("13800000102");
        // The cart is seeded before the screen starts, so the count shown on the home screen
        // includes it.
        cart("1", "1", "26");
        Activity main = start(MainActivity.class);
        RecyclerView goods = (RecyclerView) main.findViewById(R.id.recyclerView);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        waitFor(() -> count(goods) == 4 && "社区生活馆".equals(toolbar.getTitle()));
        // The expected string fixes the order of the whole screen: the cart count, the store
        // header, the recommended goods with prices, and then the four tab titles.
        assertTrue(texts(main).contains("|3|社区生活馆|进店逛逛|营业时间:  08:00-22:00           今日满50减5           满20元免费配送|店长推荐"
                + "|农夫山泉 1号|天然饮用水 1|￥2.00|农夫山泉 2号|天然饮用水 2|￥2.50|农夫山泉 3号|天然饮用水 3|￥3.00"
                + "|康师傅红烧牛肉面|经典口味|￥4.50|首页|我的家|附近|我的|"));
        // On the user's own store, the favourite heart is not shown.
        assertFalse(main.findViewById(R.id.ivFavorite).isShown());
        holdsEveryRow(main, goods);

        // Row 3 is the fourth recommended goods, and tapping its data view starts a screen with
        // that goods' id, "26".
        tap(main, goods, 3, R.id.dataView);
        assertEquals("26", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        click(main, R.id.ivSplashing);
        assertEquals("社区生活馆", ((StoreEntity) shadowOf(main).getNextStartedActivity().getSerializableExtra("entity")).name);
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_search, 0);
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        toolbar.getMenu().performIdentifierAction(R.id.action_menu_cart, 0);
        assertEquals(CartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Marks the server's goods at index 4 as recommended. Pulling the scroll view down must
        // fetch the list again, which grows from four rows to five.
        server.data.getAsJsonArray("goods").get(4).getAsJsonObject().addProperty("recommend", 1);
        pull(main, (PullToRefreshBase<?>) main.findViewById(R.id.scrollView), false);
        waitFor(() -> count(goods) == 5);
        assertTrue(texts(goods).contains("农夫山泉 5号"));
    }

    @Test
    public void favouriteAnotherStoreAndTakeItBack() throws Exception {
        loggedIn("13800000103");
        // Store "2" is not the user's own store, so, unlike on the main screen, the heart is
        // shown.
        Activity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("id", "2"));
        View heart = home.findViewById(R.id.ivFavorite);
        waitFor(() -> "鲜果坊".equals(((Toolbar) home.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(heart.isShown());
        assertFalse(heart.isSelected());
        click(home, R.id.ivFavorite);
        waitFor(() -> home.getString(R.string.collect_success).equals(toast()));
        assertTrue(heart.isSelected());
        // Type "0" asks the server for favourite stores. After the first click the store must be
        // listed, and after the second it must be gone.
        assertTrue(post("/api/collect/list", "token", token(), "type", "0").contains("鲜果坊"));

        click(home, R.id.ivFavorite);
        waitFor(() -> home.getString(R.string.cancel_collect_success).equals(toast()));
        assertFalse(heart.isSelected());
        assertFalse(post("/api/collect/list", "token", token(), "type", "0").contains("鲜果坊"));
    }

    @Test
    public void recreatedStoreScreenHoldsOneHome() throws Exception {
        loggedIn("13800000111");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent(HomeActivity.class).putExtra("id", "2")).setup();
        // After recreation the fragment manager must hold exactly one fragment, so the restored
        // home fragment is not joined by a second one.
        home.recreate();
        assertEquals(1, home.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void searchFromAStoreWithoutItsInfo() throws Exception {
        loggedIn("13800000112");
        // Store "99" has no information on the server, yet the search action still passes the id
        // from the intent.
        Activity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("id", "99"));
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_menu_search, 0);
        assertEquals("99", shadowOf(home).getNextStartedActivity().getStringExtra("id"));

        Activity storeHome = start(StoreHomeActivity.class);
        shadowOf(storeHome).clickMenuItem(R.id.action_menu_search);
        // Started without extras, the store-home screen starts search with no "id" extra.
        assertNull(shadowOf(storeHome).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void todaysPromotionsFromTheTipsLine() throws Exception {
        loggedIn("13800000104");
        Activity main = start(MainActivity.class);
        waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() != null);
        click(main, R.id.tvPromotionTips);
        Activity promo = next(main);
        assertEquals(PromotionProductActivity.class, promo.getClass());
        RecyclerView goods = (RecyclerView) promo.findViewById(R.id.recyclerView);
        ViewGroup dots = (ViewGroup) promo.findViewById(R.id.dotContainer);
        // The screen is loaded once it has 8 promoted goods and 2 banner dots. The banner pager's
        // page count must equal the number of dots, and the dot at the current page must be
        // selected.
        waitFor(() -> count(goods) == 8 && dots.getChildCount() == 2);
        assertEquals(2, ((ViewPager) promo.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(dots.getChildAt(((ViewPager) promo.findViewById(R.id.viewpager)).getCurrentItem()).isSelected());
        // An exact match, so no other shown text may appear on the promotion screen.
        assertEquals("今日促销|农夫山泉 4号|￥3.50|农夫山泉 8号|￥5.50|农夫山泉 12号|￥7.50|农夫山泉 16号|￥9.50|农夫山泉 20号|￥11.50"
                + "|农夫山泉 24号|￥13.50|康师傅红烧牛肉面|￥4.50|洁丽雅毛巾|￥15.90|", texts(promo));
        holdsEveryRow(promo, goods);
        tap(promo, goods, 7, R.id.tvProductName);
        // Row 7, the last one, carries goods id "28".
        assertEquals("28", shadowOf(promo).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void browseAStoreByGuideCategoryAndOpenABrand() throws Exception {
        loggedIn("13800000105");
        Activity home = start(HomeActivity.class, intent(HomeActivity.class).putExtra("id", "1"));
        waitFor(() -> ((Toolbar) home.findViewById(R.id.toolbar)).getTitle() != null);
        // The "go" link on a store's home opens the store-home screen, whose pager has a products
        // page (page 0) and a services page (page 1).
        click(home, R.id.txtGo);
        Activity storeHome = next(home);
        ViewPager pager = (ViewPager) storeHome.findViewById(R.id.vPager);
        // Page 0's list is reached through pager.getChildAt(0), so the test expects the pager to
        // hold its pages in tab order.
        waitFor(() -> pager.getAdapter() != null && count(list(pager.getChildAt(0))) == 2);
        assertEquals("社区生活馆", ((Toolbar) storeHome.findViewById(R.id.toolbar)).getTitle());
        assertTrue(texts(storeHome).contains("|产品|服务|"));

        withText(storeHome.findViewById(R.id.tabs), "服务").performClick();
        RecyclerView services = list(pager.getChildAt(1));
        waitFor(() -> count(services) == 1);
        tap(storeHome, services, 0, R.id.itemLayout);
        // The services row opens a screen with a serialised BrandEntity, expected to be brand "3".
        BrandEntity brand = (BrandEntity) shadowOf(storeHome).getNextStartedActivity().getSerializableExtra("entity");
        assertEquals("3", brand.id);
        assertEquals("洁丽雅", brand.name);
    }

    @Test
    public void goodsOfABrandPageByPage() throws Exception {
        loggedIn("13800000106");
        Activity products = start(ProductListActivity.class, intent(ProductListActivity.class).putExtra("entity", brand("1", "农夫山泉")));
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) products.findViewById(R.id.ptrRecyclerView);
        // The first page holds 20 goods. One pull-up adds a page of 5, for 25 in all. The next
        // pull-up must not start a refresh, because the last page was short.
        waitFor(() -> count(list(ptr)) == 20);
        assertTrue(texts(products).startsWith("农夫山泉|农夫山泉 1号|￥2.00|农夫山泉 2号|￥2.50|"));
        pull(products, ptr, true);
        waitFor(() -> count(list(ptr)) == 25 && !ptr.isRefreshing());
        pull(products, ptr, true);
        assertFalse(ptr.isRefreshing());
        // Pulling down reloads from the first page, so the list drops back to 20 rows.
        pull(products, ptr, false);
        waitFor(() -> count(list(ptr)) == 20 && !ptr.isRefreshing());
        tap(products, list(ptr), 0, R.id.ivThumb);
        assertEquals("1", shadowOf(products).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void anEmptyFirstPageOfABrandCanBePulledAgain() throws Exception {
        loggedIn("13800000113");
        Activity products = start(ProductListActivity.class, intent(ProductListActivity.class).putExtra("entity", brand("6", "新华文轩")));
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) products.findViewById(R.id.ptrRecyclerView);
        // Brand "6" has no goods, so the adapter is set with zero rows.
        waitFor(() -> count(list(ptr)) == 0);
        // Moves the first goods into brand "6". A pull-down after an empty first page must still
        // reach the server and show that one row.
        server.data.getAsJsonArray("goods").get(0).getAsJsonObject().addProperty("brand_id", "6");
        pull(products, ptr, false);
        waitFor(() -> count(list(ptr)) == 1);
    }

    @Test
    public void searchGoodsByKeywordOrPickABrand() throws Exception {
        loggedIn("13800000107");
        Activity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("id", "1"));
        RecyclerView brands = (RecyclerView) search.findViewById(R.id.recyclerView);
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) search.findViewById(R.id.ptrRecyclerView);
        // Before anything is typed, only the hot brands are shown: three rows under their heading.
        waitFor(() -> count(brands) == 3);
        assertEquals("|热门品牌|农夫山泉|康师傅|洁丽雅|", texts(search));

        type(search, R.id.etSearchContent, "农夫");
        // A keyword replaces the brand list with paged results: 20 rows, then 25 after a pull-up,
        // after which paging ends.
        waitFor(() -> count(list(ptr)) == 20);
        assertFalse(brands.isShown());
        pull(search, ptr, true);
        waitFor(() -> count(list(ptr)) == 25 && !ptr.isRefreshing());
        pull(search, ptr, true);
        assertFalse(ptr.isRefreshing());
        // Row 24, the last, carries goods id "25".
        tap(search, list(ptr), 24, R.id.itemLayout);
        assertEquals("25", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

        // Clearing the keyword brings back the brand list and hides the results.
        click(search, R.id.ivDelete);
        assertTrue(brands.isShown());
        assertFalse(ptr.isShown());
        tap(search, brands, 1, R.id.rootLayout);
        assertEquals("康师傅", ((BrandEntity) shadowOf(search).getNextStartedActivity().getSerializableExtra("entity")).name);
    }

    @Test
    public void aLateReplyForAnEarlierKeywordIsDropped() throws Exception {
        loggedIn("13800000110");
        Activity search = start(SearchActivity.class, intent(SearchActivity.class).putExtra("id", "1"));
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) search.findViewById(R.id.ptrRecyclerView);
        // A second backend on port 0 takes any free port and answers the second keyword while
        // `server` is held.
        BackendServer other = new BackendServer().start(0);
        synchronized (server) {
            // The server answers the first keyword only once the second one's goods are shown.
            type(search, R.id.etSearchContent, "农夫");
            // From here the app's requests are expected to go to `other`, so the second search is
            // not stuck behind the lock on `server`.
            System.setProperty("quavedex.api", "http://127.0.0.1:" + other.port());
            type(search, R.id.etSearchContent, "康师傅");
            waitFor(() -> count(list(ptr)) == 2);
        }
        post("/api/goods/search", "keyword", "农夫"); // answered after the held search
        // The late reply for the first keyword must not replace the two results shown for the
        // second keyword.
        assertTrue(texts(search).contains("|康师傅红烧牛肉面|"));
        assertEquals(2, count(list(ptr)));
        other.stop();
    }

    @Test
    public void ownBrandListAndChoosingOnesBrands() throws Exception {
        loggedIn("13800000108");
        Activity brandList = start(BrandListActivity.class);
        // The brand list is found from the content root, since this screen's pull-to-refresh list
        // is not inside a pager.
        RecyclerView brands = list(brandList.findViewById(android.R.id.content));
        waitFor(() -> count(brands) == 3);
        tap(brandList, brands, 2, R.id.rootLayout);
        assertEquals("洁丽雅", ((BrandEntity) shadowOf(brandList).getNextStartedActivity().getSerializableExtra("entity")).name);

        ArrayList<BrandEntity> chosen = new ArrayList<>();
        chosen.add(brand("2", "康师傅"));
        // Brand "2" starts out chosen, so the other two brands start out unchosen.
        Activity select = start(BrandSelectActivity.class, intent(BrandSelectActivity.class).putExtra("list", chosen));
        RecyclerView selected = (RecyclerView) select.findViewById(R.id.recyclerViewSelected);
        RecyclerView unselected = (RecyclerView) select.findViewById(R.id.recyclerViewUnselected);
        waitFor(() -> count(unselected) == 2);
        assertEquals(1, count(selected));
        tap(select, unselected, 1, R.id.rootLayout);
        tap(select, selected, 0, R.id.ivDelete);
        // One pick followed by one removal leaves the counts where they started: 1 chosen and 2
        // unchosen.
        assertEquals(1, count(selected));
        assertEquals(2, count(unselected));
        // Rows that showed a picture, bound again to 康师傅, who has none, show the default one.
        assertEquals(R.drawable.pic_default, thumb(select, unselected, 1));
        tap(select, selected, 0, R.id.ivDelete);
        tap(select, unselected, 1, R.id.rootLayout);
        assertEquals(R.drawable.pic_default, thumb(select, selected, 0));
        tap(select, unselected, 1, R.id.rootLayout);
        // After the remaining picks and removals, only brand "3" is chosen.
        tap(select, selected, 0, R.id.ivDelete);
        sleep(510);
        // The toolbar's done item is found by its text and clicked. The server must then record
        // brand "3" under key "1", and the screen must finish with RESULT_OK and a result list
        // whose first brand is the expected one.
        withText(select.findViewById(R.id.toolbar), "完成").performClick();
        waitFor(select::isFinishing);
        assertEquals("3", server.savedBrands.get("1"));
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<?> saved = (List<?>) shadowOf(select).getResultIntent().getSerializableExtra("list");
        assertEquals("洁丽雅", ((BrandEntity) saved.get(0)).name);
    }

    @Test
    public void pagingEndsOnAShortOrEmptyPageAndAnEmptyReplyShowsTheEmptyView() throws Exception {
        loggedIn("13800000109");
        // Removes indices 24 down to 20. Going from the highest index down means no removal shifts
        // an index that is still to be removed. After this the brand's goods fill exactly one
        // page.
        for (int i = 24; i >= 20; i--) {
            server.data.getAsJsonArray("goods").remove(i);
        }
        Activity products = start(ProductListActivity.class, intent(ProductListActivity.class).putExtra("entity", brand("1", "农夫山泉")));
        PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) products.findViewById(R.id.ptrRecyclerView);
        waitFor(() -> count(list(ptr)) == 20);
        pull(products, ptr, true);
        // The pull-up finds an empty next page, so a toast reports that there is no more data and
        // the 20 rows stay.
        waitFor(() -> products.getString(R.string.no_more_data).equals(toast()));
        assertEquals(20, count(list(ptr)));
        pull(products, ptr, true);
        assertFalse(ptr.isRefreshing());

        // Promotes the first 23 goods. Store "1" then shows one page of 20 and a short page of 3,
        // and after the short page a further pull-up starts nothing.
        for (int i = 0; i < 23; i++) {
            server.data.getAsJsonArray("goods").get(i).getAsJsonObject().addProperty("promotion", 1);
        }
        Activity promo = start(PromotionProductActivity.class, intent(PromotionProductActivity.class).putExtra("id", "1"));
        RecyclerView promoted = (RecyclerView) promo.findViewById(R.id.recyclerView);
        PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) promo.findViewById(R.id.scrollView);
        waitFor(() -> count(promoted) == 20);
        pull(promo, scroll, true);
        waitFor(() -> count(promoted) == 23 && !scroll.isRefreshing());
        pull(promo, scroll, true);
        assertFalse(scroll.isRefreshing());
        // Store "4" has no promoted goods, so the list is empty and the empty view is shown.
        Activity none = start(PromotionProductActivity.class, intent(PromotionProductActivity.class).putExtra("id", "4"));
        waitFor(() -> count((RecyclerView) none.findViewById(R.id.recyclerView)) == 0);
        assertTrue(none.findViewById(R.id.emptyView).isShown());

        // Adds a nav with id "42" to store "4", so that the store's products page has one row
        // while its brand page stays empty.
        JsonObject nav = new JsonObject();
        nav.addProperty("id", "42");
        nav.addProperty("store_id", "4");
        nav.addProperty("name", "文具");
        server.data.getAsJsonArray("navs").add(nav);
        Activity storeHome = start(StoreHomeActivity.class, intent(StoreHomeActivity.class).putExtra("entity", store("4", "西溪书店")));
        ViewPager pager = (ViewPager) storeHome.findViewById(R.id.vPager);
        waitFor(() -> pager.getAdapter() != null && count(list(pager.getChildAt(0))) == 1);
        pager.setCurrentItem(1);
        // Page 1, the brand page, shows the empty view with the message that the store has no
        // brands.
        waitFor(() -> pager.getChildAt(1).findViewById(R.id.emptyView).isShown());
        assertTrue(texts(pager.getChildAt(1)).contains(storeHome.getString(R.string.brand_is_null_for_this_store)));
    }
}
