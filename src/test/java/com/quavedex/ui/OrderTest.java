/*
 * Robolectric UI tests of the shopping flow: the local cart, order submission, payment, and the
 * order lists and detail screens. Results are checked against the test server's server.orders and
 * the local cart database. cart prepares the login, an optional address and user 1's cart rows,
 * and nextCopy starts each following screen from a parcelled copy of the Intent the previous
 * screen sent. Tests that begin from existing orders place them directly through the API with
 * orders. They then read and change those orders through the order screens and assert the state
 * numbers the server records.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.db.CartDaoimpl;
import com.quavedex.db.DBAdapter;
import com.quavedex.entity.GoodsEntity;
import com.quavedex.entity.OrderSuccessEntity;
import com.quavedex.entity.OrderSuccessEntity_R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360×720 dp hdpi screen gives the lists and popups a definite size, so rows get laid out
 * and the child indices the tests use exist.
 */
@Config(qualifiers = "w360dp-h720dp-hdpi")
public class OrderTest extends AppTest {

    /**
     * cart sets this after login, and the direct API posts in cart and orders send it.
     */
    private String token;

    /** Logs in, gives the user a shipping address unless told not to, and fills the local cart as the goods screen does. */
    private void cart(boolean address, String... idCount) throws Exception {
        loggedIn("13800000011");
        // The login stores its token in the quavedex preferences.
        token = RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", Context.MODE_PRIVATE).getString("token", "");
        if (address) {
            // The address is sent through the API before any screen starts. It is marked as
            // default, and the order screen shows it, as submitOrderOfTheSelectedGoods asserts.
            post("/api/receiver/submit", "token", token, "receiver_obj", "{\"rece_id\":\"0\",\"alias\":\"家\",\"name\":\"王先生\",\"tel\":\"13900000000\","
                    + "\"province\":\"330000\",\"city\":\"330100\",\"county\":\"330106\",\"detailaddress\":\"文三路9号\",\"default\":\"1\"}");
        }
        CartDaoimpl dao = dao();
        // Clearing user 1's rows first makes the cart exactly the pairs given. localCart reads the
        // same user.
        dao.deleteAllProductsByUid("1");
        // idCount holds id, count pairs: ("1","2","29","1") makes goods 1 ×2 and goods 29 ×1. An
        // odd length throws on the missing count.
        for (int i = 0; i < idCount.length; i += 2) {
            GoodsEntity g = new GoodsEntity();
            g.id = idCount[i];
            g.cart_number = Integer.parseInt(idCount[i + 1]);
            dao.addProduct("1", g);
        }
    }

    private static CartDaoimpl dao() {
        // Each call opens its own DBAdapter on the application's database.
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        return new CartDaoimpl(db);
    }

    /** The local cart as "id×count" entries. */
    private static List<String> localCart() {
        List<String> out = new ArrayList<>();
        for (GoodsEntity g : dao().getProductList("1")) {
            // Entries keep the order getProductList returns them in, for example "1×2".
            out.add(g.id + "×" + g.cart_number);
        }
        return out;
    }

    /**
     * States are listed in server.orders order. The tests expect 2 right after submit and 3 after
     * payment.
     */
    private List<Integer> states() {
        List<Integer> out = new ArrayList<>();
        for (JsonObject o : server.orders) {
            out.add(o.get("state").getAsInt());
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity screen, int id, int rows) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // The child count is checked too, so the rows are laid out and getChildAt returns them.
        // The adapter count alone can be ahead of layout.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** A goods row of the cart: the card at that position, the row in it. */
    private static View row(RecyclerView cart, int card, int row) {
        // containerLayout holds one child per goods in the store's card.
        return ((ViewGroup) cart.getChildAt(card).findViewById(R.id.containerLayout)).getChildAt(row);
    }

    /** A tap on a view inside a row or popup: these screens have no double-tap guard. */
    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the latest confirm dialog with its OK button. */
    private static void confirm() {
        // No idle follows the OK click. The test's next tap or list wait lets its effect run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().findViewById(R.id.btnOK).performClick();
    }

    @Test
    public void cartSyncsChangesCountsAndDeletes() throws Exception {
        // Goods 1 and 2 fall into the first store's card and goods 29 into the second's, so there
        // are two cards.
        cart(false, "1", "2", "2", "1", "29", "1");
        Activity screen = start(CartActivity.class);
        RecyclerView cart = list(screen, R.id.recyclerView, 2);
        assertEquals("社区生活馆", text(cart.getChildAt(0), R.id.tvStoreName));
        assertEquals("鲜果坊", text(cart.getChildAt(1), R.id.tvStoreName));
        View water = row(cart, 0, 0);
        assertEquals("农夫山泉 1号", text(water, R.id.tvProductName));
        assertEquals("￥2.00", text(water, R.id.tvProductPrice));
        assertEquals("2", text(water, R.id.tvProductNumber));
        // 46.40 = 2 × 2.00 + 2.50 + 39.90; the last two prices are derived in
        // totalAndCountFollowTheSelection. The button counts items: 2 + 1 + 1 = 4.
        assertEquals("￥46.40", text(screen, R.id.tvTotalPrice));
        assertEquals("下单(4)", text(screen, R.id.btnNext));

        // Adding one raises the row count and the button count together, from 4 to 5.
        tap(water, R.id.ivAdd);
        assertEquals("3", text(water, R.id.tvProductNumber));
        assertEquals("下单(5)", text(screen, R.id.btnNext));
        tap(water, R.id.ivReduce);
        tap(water, R.id.ivReduce);
        assertEquals("1", text(water, R.id.tvProductNumber));
        // At count 1 the minus button is disabled. The total is one 2.00 unit below the start:
        // 46.40 − 2.00 = 44.40.
        assertFalse(water.findViewById(R.id.ivReduce).isEnabled());
        assertEquals("￥44.40", text(screen, R.id.tvTotalPrice));
        // Every change is written to the local cart at once.
        assertEquals(Arrays.asList("1×1", "2×1", "29×1"), localCart());

        // Deleting goods 29 empties the second card, which disappears and leaves 1 + 1 = 2 items.
        tap(row(cart, 1, 0), R.id.ivDelete);
        confirm();
        cart = list(screen, R.id.recyclerView, 1);
        assertEquals("下单(2)", text(screen, R.id.btnNext));
        tap(row(cart, 0, 1), R.id.ivDelete);
        confirm();
        // Deleting a row from a card that has more than one goods keeps the card.
        assertEquals(1, ((ViewGroup) cart.getChildAt(0).findViewById(R.id.containerLayout)).getChildCount());
        tap(row(cart, 0, 0), R.id.ivDelete);
        confirm();
        // The last delete leaves no cards, and the idle lets the empty message appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.tvMessage).isShown());
        assertEquals(screen.getString(R.string.cart_empty_data), text(screen, R.id.tvMessage));
        assertTrue(localCart().isEmpty());
    }

    @Test
    public void totalAndCountFollowTheSelection() throws Exception {
        cart(false, "1", "2", "2", "1", "29", "1");
        Activity screen = start(CartActivity.class);
        RecyclerView cart = list(screen, R.id.recyclerView, 2);
        tap(row(cart, 0, 0), R.id.ivSelect);
        assertFalse(cart.getChildAt(0).findViewById(R.id.ivAllSelect).isSelected());
        assertFalse(screen.findViewById(R.id.ivAllSelect).isSelected());
        // Deselecting goods 1 ×2 at 2.00 takes 4.00 off 46.40 and 2 off the count.
        assertEquals("￥42.40", text(screen, R.id.tvTotalPrice));
        assertEquals("下单(2)", text(screen, R.id.btnNext));
        tap(row(cart, 0, 0), R.id.ivSelect);
        // Reselecting the only deselected row turns the card's all-select back on.
        assertTrue(cart.getChildAt(0).findViewById(R.id.ivAllSelect).isSelected());
        assertEquals("下单(4)", text(screen, R.id.btnNext));

        tap(cart.getChildAt(1), R.id.ivAllSelect);
        assertFalse(row(cart, 1, 0).findViewById(R.id.ivSelect).isSelected());
        // With the second card off, 6.50 remains: 2 × 2.00 for goods 1 plus 2.50 for goods 2. That
        // makes goods 29 cost 46.40 − 6.50 = 39.90.
        assertEquals("￥6.50", text(screen, R.id.tvTotalPrice));
        // Pressed while some goods are deselected, the bottom all-select selects everything, which
        // gives a count of 4. The next press deselects everything.
        click(screen, R.id.ivAllSelect);
        assertEquals("下单(4)", text(screen, R.id.btnNext));
        click(screen, R.id.ivAllSelect);
        // This waits for the rows to be laid out again before reading the second card's select
        // state.
        cart = list(screen, R.id.recyclerView, 2);
        assertFalse(row(cart, 1, 0).findViewById(R.id.ivSelect).isSelected());
        assertEquals("￥0.00", text(screen, R.id.tvTotalPrice));
        assertEquals("下单(0)", text(screen, R.id.btnNext));
        // With nothing selected, the button only shows a toast and opens no screen.
        click(screen, R.id.btnNext);
        assertEquals(screen.getString(R.string.unselect_product_tips), toast());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void cartSyncDropsGoodsTheServerNoLongerHas() throws Exception {
        cart(false, "1", "2", "29", "1", "30", "3");
        // Index 28 of the server's goods array goes off sale. The cart sync then removes that
        // goods from the second card and keeps 佳沛绿果.
        server.data.getAsJsonArray("goods").get(28).getAsJsonObject().addProperty("is_on_sale", 0);
        Activity screen = start(CartActivity.class);
        RecyclerView cart = list(screen, R.id.recyclerView, 2);
        assertEquals("佳沛绿果", text(row(cart, 1, 0), R.id.tvProductName));
        assertEquals(1, ((ViewGroup) cart.getChildAt(1).findViewById(R.id.containerLayout)).getChildCount());
        // What remains is goods 1 ×2 at 2.00 and three of 佳沛绿果: 93.70 − 4.00 = 89.70, so 29.90
        // each, and the count is 2 + 3 = 5.
        assertEquals("￥93.70", text(screen, R.id.tvTotalPrice));
        assertEquals("下单(5)", text(screen, R.id.btnNext));

        for (int id : new int[]{0, 29}) {
            // With indices 0 and 29 also off sale, none of the cart's goods is on sale any more.
            server.data.getAsJsonArray("goods").get(id).getAsJsonObject().addProperty("is_on_sale", 0);
        }
        Activity again = start(CartActivity.class);
        // A second CartActivity syncs again. The empty message and the empty local cart show that
        // the dropped goods are deleted locally as well.
        waitFor(() -> again.findViewById(R.id.tvMessage).isShown());
        assertTrue(localCart().isEmpty());
    }

    /** Starts the screen the given one opened, its Intent passed through a Parcel as the system does: extras arrive as copies. */
    private static Activity nextCopy(Activity from) throws Exception {
        Parcel parcel = Parcel.obtain();
        // opened gives the Intent the screen started. Writing it to a Parcel and reading it back
        // turns Serializable and Parcelable extras into new objects, so the next screen shares
        // none of the sender's objects.
        opened(from).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // This consumes the started Intent so the sender's queue does not hand it out again.
        shadowOf(from).getNextStartedActivity();
        // The screen class comes from the parcelled Intent's component name.
        return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** From the cart with every goods selected to the order screen, its address loaded. */
    private static Activity toOrderScreen() throws Exception {
        Activity screen = start(CartActivity.class);
        // The cart rows must be loaded before the button has any selected goods to submit.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildCount() > 0);
        click(screen, R.id.btnNext);
        Activity submit = nextCopy(screen);
        // The loading layout hides once the order screen has fetched its data, including the
        // address.
        waitFor(() -> !submit.findViewById(R.id.loadingLayout).isShown());
        return submit;
    }

    @Test
    public void submitOrderOfTheSelectedGoods() throws Exception {
        // Three goods in three stores. Deselecting the third card, goods 33, leaves two stores on
        // the order.
        cart(true, "1", "2", "29", "1", "33", "1");
        Activity cartScreen = start(CartActivity.class);
        RecyclerView cart = list(cartScreen, R.id.recyclerView, 3);
        tap(cart.getChildAt(2), R.id.ivAllSelect);
        click(cartScreen, R.id.btnNext);
        Activity submit = nextCopy(cartScreen);
        waitFor(() -> submit.findViewById(R.id.addressLayout).isShown());
        // The order screen shows one card per selected store.
        RecyclerView stores = list(submit, R.id.recyclerView, 2);
        assertEquals("王先生", text(submit, R.id.tvContactName));
        assertEquals("13900000000", text(submit, R.id.tvContactPhone));
        assertEquals("浙江省杭州市西湖区文三路9号", text(submit, R.id.tvContactAddress));
        assertEquals("鲜果坊", text(stores.getChildAt(1), R.id.tvStoreName));
        // The first card is goods 1 ×2 at 2.00. The whole order is 4.00 + 39.90 = 43.90 for 3
        // items.
        assertEquals("总价 : ￥4.00", text(stores.getChildAt(0), R.id.tvTotalPrice));
        assertEquals("￥43.90", text(submit, R.id.tvTotalPrice));
        assertEquals("确认(3)", text(submit, R.id.btnNext));

        click(submit, R.id.ivCall);
        // With two stores, calling opens a popup with one phone row per store. With one store it
        // opens a confirm dialog instead, as orderOfOneStoreCallsItAndAsksForAnAddress shows.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView().findViewById(R.id.containerLayout);
        assertEquals(2, rows.getChildCount());
        assertEquals("0571-88001002", text(rows.getChildAt(1), R.id.tvMobile));
        tap(rows.getChildAt(1), R.id.itemLayout);
        // Choosing a row starts a tel: Intent with that store's number.
        assertEquals("tel:0571-88001002", shadowOf(submit).getNextStartedActivity().getDataString());
        tap(popup.getContentView(), R.id.tvCancel);

        click(submit, R.id.addressLayout);
        Intent choose = shadowOf(submit).getNextStartedActivity();
        assertEquals(SelectShippingAddressActivity.class.getName(), choose.getComponent().getClassName());

        // Submitting creates one server order per store. Both are in state 2, and both share the
        // parent number passed on in the entity.
        click(submit, R.id.btnNext);
        Intent pay = opened(submit);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        OrderSuccessEntity_R entity = (OrderSuccessEntity_R) pay.getSerializableExtra("entity");
        assertEquals(2, entity.list.size());
        assertEquals(Arrays.asList(2, 2), states());
        for (JsonObject o : server.orders) {
            assertEquals(entity.parent_ordernum, o.get("parent_ordernum").getAsString());
        }
        // Only the submitted goods leave the local cart. The unselected goods 33 stays, and the
        // cart screen reloads to its single card.
        assertEquals(Arrays.asList("33×1"), localCart());
        list(cartScreen, R.id.recyclerView, 1);
        assertEquals("西溪书店", text(cart.getChildAt(0), R.id.tvStoreName));
    }

    @Test
    public void orderOfOneStoreCallsItAndAsksForAnAddress() throws Exception {
        cart(false, "31", "1");
        // cart(false) gave the user no address.
        Activity submit = toOrderScreen();
        // Without an address the empty-address prompt is shown, and submitting is refused with a
        // toast.
        assertTrue(submit.findViewById(R.id.tvEmptyAddress).isShown());
        click(submit, R.id.btnNext);
        assertEquals(submit.getString(R.string.select_receive_address), toast());
        click(submit, R.id.ivCall);
        // With one store, calling asks for confirmation in a dialog.
        confirm();
        assertEquals("tel:0571-88001003", shadowOf(submit).getNextStartedActivity().getDataString());
        click(submit, R.id.tvEmptyAddress);
        assertEquals(AddShippingAddressActivity.class.getName(),
                shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
    }

    /** The browser's part: fetches the page the pay screen was given and hands the link on it to the screen. */
    private static void followPaymentPage(Activity pay) throws Exception {
        WebView web = (WebView) pay.findViewById(R.id.webview);
        // The test fetches the page from the test server itself, because Robolectric's WebView
        // shadow loads nothing.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        // Only the first href on the page is followed. Resolving it against the page URL handles a
        // relative link.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(read(page.openStream()));
        assertTrue(link.find());
        // The screen's WebViewClient receives the link as if the page had navigated to it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new URL(page, link.group(1)).toString());
    }

    @Test
    public void payShowsThePageAndFollowsItsAnswer() throws Exception {
        cart(true, "1", "2", "29", "1");
        Activity submit = toOrderScreen();
        click(submit, R.id.btnNext);
        Activity orderPay = nextCopy(submit);
        // The pay screen shows one card per store order.
        ViewGroup cards = (ViewGroup) orderPay.findViewById(R.id.itemContainer);
        assertEquals(2, cards.getChildCount());
        assertEquals("鲜果坊", text(cards.getChildAt(1), R.id.tvStoreName));
        assertEquals("总价 : ￥39.90", text(cards.getChildAt(1), R.id.tvTotalPrice));
        assertEquals("￥43.90", text(orderPay, R.id.tvTotalPrice2));
        // Both orders share this parent number, and the payment URL carries it.
        String parent = server.orders.get(0).get("parent_ordernum").getAsString();

        click(orderPay, R.id.btnPay);
        Activity pay = next(orderPay);
        // The payment page is loaded from api() with the parent order number.
        assertEquals(api() + "/payment?ordernum=" + parent, shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
        followPaymentPage(pay);
        // While the server has not marked the parent as paid, following the link closes the pay
        // screen and both orders stay at state 2.
        assertTrue(pay.isFinishing());
        assertEquals(Arrays.asList(2, 2), states());

        click(orderPay, R.id.btnPay);
        Activity payAgain = next(orderPay);
        // Adding the parent to server.paid marks it as paid on the test server. Now the link leads
        // to the success screen, and both orders move to state 3.
        server.paid.add(parent);
        followPaymentPage(payAgain);
        Intent done = shadowOf(payAgain).getNextStartedActivity();
        assertEquals(OfflinePaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(parent, ((OrderSuccessEntity_R) done.getSerializableExtra("entity")).parent_ordernum);
        assertEquals(Arrays.asList(3, 3), states());
    }

    @Test
    public void paymentResultListsEachOrderAndGoesHome() throws Exception {
        OrderSuccessEntity_R entity = new OrderSuccessEntity_R();
        entity.list = new ArrayList<>();
        // The second order has an empty address and phone, so both display paths get checked.
        for (String[] o : new String[][]{{"201601010001", "社区生活馆", "杭州市西湖区文三路1号", "0571-88001001"}, {"201601010002", "鲜果坊", "", ""}}) {
            OrderSuccessEntity e = new OrderSuccessEntity();
            e.ordernum = o[0];
            e.storeName = o[1];
            e.storeAddress = o[2];
            e.storePhone = o[3];
            entity.list.add(e);
        }
        // This screen is started first so the test can see that the success screen's OK button
        // finishes it as well.
        Activity behind = start(MyOrderActivity.class);
        Activity done = start(OfflinePaySuccessActivity.class, new Intent(RuntimeEnvironment.getApplication(), OfflinePaySuccessActivity.class).putExtra("entity", entity));
        ViewGroup cards = (ViewGroup) done.findViewById(R.id.containerLayout);
        assertEquals(2, cards.getChildCount());
        assertEquals("订单编号:201601010001", text(cards.getChildAt(0), R.id.tvOrderNumb));
        assertEquals("店铺名称 : 鲜果坊", text(cards.getChildAt(1), R.id.tvStoreName));
        // An empty address shows the fallback text, and an empty phone gives a toast instead of a
        // call.
        assertEquals("该门店未提供详细地址", text(cards.getChildAt(1), R.id.tvStoreAddress));
        tap(cards.getChildAt(1), R.id.callLayout);
        assertEquals("抱歉，该门店暂未提供联系电话!", toast());
        tap(cards.getChildAt(0), R.id.callLayout);
        confirm();
        assertEquals("tel:0571-88001001", shadowOf(done).getNextStartedActivity().getDataString());
        assertEquals("好的,我知道了!", text(done, R.id.btnOk));
        click(done, R.id.btnOk);
        // OK finishes both the success screen and the order screen behind it.
        assertTrue(done.isFinishing());
        assertTrue(behind.isFinishing());
    }

    /** Orders placed on the server for the logged-in user, one per goods list, newest first in server.orders. */
    private void orders(String... goodsLists) throws Exception {
        // cart(true) with no pairs logs in, adds the address and empties the local cart.
        cart(true);
        // The orders use the rece_id of the first address the list returns.
        String address = new JSONObject(post("/api/receiver/list", "token", token)).getJSONArray("query").getJSONObject(0).getString("rece_id");
        for (String goods : goodsLists) {
            // Each goods list is JSON keyed by store id, and each key holds goods_id and num
            // entries.
            post("/api/order/dosubmit", "token", token, "goods_list", goods, "contact_name", "测试用户",
                    "contact_tel", "13800000011", "contact_address", address);
        }
    }

    private static RecyclerView orderRows(Activity screen) {
        return ((PullToRefreshRecyclerView) screen.findViewById(R.id.ptrRecyclerView)).getRefreshableView();
    }

    /** A user's pull from the list's end, as far as the finger goes. */
    @Test
    public void ordersByStateLoadMoreAndOpenTheDetail() throws Exception {
        // 22 identical orders from store 1, each with goods 1 ×2 and goods 2 ×1: 3 items for 2 ×
        // 2.00 + 2.50 = 6.50.
        String[] goods = new String[22];
        Arrays.fill(goods, "{\"1\":[{\"goods_id\":\"1\",\"num\":\"2\"},{\"goods_id\":\"2\",\"num\":\"1\"}]}");
        orders(goods);
        // The newest order becomes paid (state 3). That leaves 21 unpaid: one full page of 20 plus
        // one.
        server.orders.get(0).addProperty("state", 3);
        Activity myOrder = start(MyOrderActivity.class);
        click(myOrder, R.id.txtUnpay);
        Activity unpaid = next(myOrder);
        RecyclerView list = orderRows(unpaid);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        View first = list.getChildAt(0);
        // Index 1 is the newest order that is still unpaid, so it fills the first row.
        JsonObject newest = server.orders.get(1);
        assertEquals("订单号:" + newest.get("ordernum").getAsString(), text(first, R.id.tvOrderNumb));
        assertEquals(newest.get("datetime").getAsString(), text(first, R.id.tvOrderDate));
        assertEquals("农夫山泉 1号", text(first, R.id.tvProductName));
        assertEquals("总计 : 3件商品 ", text(first, R.id.tvProductCount));
        assertEquals("总价 : ￥6.50", text(first, R.id.tvProductTotalPrice));
        assertEquals("负责人 : 小李", text(first, R.id.tvOrderReceiver));
        assertEquals("待付款", text(first, R.id.tvOrderState));
        // Scrolling to row 19 puts the last row on screen, so the pull starts at the list's end.
        list.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the pull only shows the no_network toast. The saved network info
        // is restored afterwards.
        shadowOf(net).setActiveNetworkInfo(null);
        pull(unpaid.findViewById(R.id.ptrRecyclerView), true);
        assertEquals(unpaid.getString(R.string.no_network), toast());
        shadowOf(net).setActiveNetworkInfo(online);
        pull(unpaid.findViewById(R.id.ptrRecyclerView), true);
        // The second page holds the one remaining unpaid order.
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        click(myOrder, R.id.txtPaid);
        Activity paid = next(myOrder);
        RecyclerView paidList = orderRows(paid);
        // The paid list holds only the order set to state 3. Its row opens the detail screen with
        // that order's id.
        waitFor(() -> paidList.getChildCount() == 1);
        assertEquals("已付款", text(paidList.getChildAt(0), R.id.tvOrderState));
        tap(paidList.getChildAt(0), R.id.itemLayout);
        Intent detail = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.orders.get(0).get("id").getAsString(), detail.getStringExtra("id"));
    }

    private static Activity detail(JsonObject order) {
        Activity screen = start(OrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("id", order.get("id").getAsString()));
        // dataView appears once the order has been loaded.
        waitFor(() -> screen.findViewById(R.id.dataView).isShown());
        return screen;
    }

    @Test
    public void orderDetailPaysCancelsAndConfirmsReceipt() throws Exception {
        // The first order is store 1 with goods 1 ×2 and 28 ×1, and the second is store 2 with
        // goods 29 ×1. The first order posted ends up at index 1.
        orders("{\"1\":[{\"goods_id\":\"1\",\"num\":\"2\"},{\"goods_id\":\"28\",\"num\":\"1\"}]}", "{\"2\":[{\"goods_id\":\"29\",\"num\":\"1\"}]}");
        JsonObject unpaid = server.orders.get(1), delivering = server.orders.get(0);
        // State 4 is shown on the detail screen as 配送中.
        delivering.addProperty("state", 4);
        Activity screen = detail(unpaid);
        assertEquals("社区生活馆", text(screen, R.id.tvStoreName));
        // The tvStoreAddress view shows the store's phone number.
        assertEquals("0571-88001001", text(screen, R.id.tvStoreAddress));
        assertEquals("订单:" + unpaid.get("ordernum").getAsString(), text(screen, R.id.tvOrderNumb));
        assertEquals("待付款", text(screen, R.id.txtOrderState));
        assertEquals("共计3件商品", text(screen, R.id.tvProductTotalCount));
        // 2 × 2.00 + 15.90 for the towel = 19.90 for 3 items. The price view is found through the
        // count view's parent.
        assertEquals("总价 : ￥19.90", text((View) screen.findViewById(R.id.tvProductTotalCount).getParent(), R.id.tvProductTotalPrice));
        View towel = ((ViewGroup) screen.findViewById(R.id.containerLayout)).getChildAt(1);
        assertEquals("洁丽雅毛巾", text(towel, R.id.tvProductName));
        assertEquals("￥15.90", text(towel, R.id.tvProductTotalPrice));
        // Buy again adds goods 28 ×1 to the local cart, which orders had emptied.
        tap(towel, R.id.btnBuyAgain);
        assertEquals("亲,商品已成功添加到您的购物车!", toast());
        assertEquals(Arrays.asList("28×1"), localCart());

        click(screen, R.id.btnPay);
        Activity pay = next(screen);
        // A single order is paid by its own order number, not by a parent number.
        assertEquals(api() + "/payment?ordernum=" + unpaid.get("ordernum").getAsString(),
                shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
        click(screen, R.id.btnCancel);
        waitFor(() -> "已取消".equals(text(screen, R.id.txtOrderState)));
        assertFalse(screen.findViewById(R.id.modifyOrderStateLayout).isShown());
        // Cancelling hides the action buttons and sets server state 9.
        assertEquals(9, unpaid.get("state").getAsInt());

        Activity second = detail(delivering);
        assertEquals("配送中", text(second, R.id.txtOrderState));
        assertFalse(second.findViewById(R.id.btnPay).isShown());
        click(second, R.id.btnTakeDeliver);
        waitFor(() -> "已完成".equals(text(second, R.id.txtOrderState)));
        assertFalse(second.findViewById(R.id.btnTakeDeliver).isShown());
        // Confirming receipt sets state 10 and hides the button.
        assertEquals(10, delivering.get("state").getAsInt());

        // The type extra selects the state to list, so type 9 lists only the cancelled order.
        Activity cancelled = start(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("type", 9));
        RecyclerView list = orderRows(cancelled);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("订单号:" + unpaid.get("ordernum").getAsString(), text(list.getChildAt(0), R.id.tvOrderNumb));
        assertEquals("已取消", text(list.getChildAt(0), R.id.tvOrderState));
    }
}
