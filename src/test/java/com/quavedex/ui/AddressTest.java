/*
 * Drives the shipping address screens against the test server: the address list, the add and edit
 * form with its level-by-level area picker, deletion, and choosing an address for an order.
 * Screens are built through show, which keeps each controller so closeScreens can destroy it after
 * the test. Fixtures are saved straight over HTTP with saved, using area ids, while the screens
 * are expected to show area names. A form's result reaches its list through returned, which
 * replays that result into the screen that opened the form. Several tests finish by reading the
 * stored list from the server.
 */
package com.quavedex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavedex.AppTest;
import com.quavedex.R;
import com.quavedex.entity.AddressEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends AppTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Destroys the screens, so no form stays registered for the area broadcast of a later test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /**
     * Unlike AppTest.start, this records the controller. Screens started through start or next are
     * not destroyed by closeScreens.
     */
    private <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private Activity show(Class<? extends Activity> cls) {
        return show(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    private Activity showNext(Activity from) throws ClassNotFoundException {
        // opened only peeks, so the Intent stays queued. Tests that tap again on the same list
        // first drop it with getNextStartedActivity.
        Intent intent = opened(from);
        return show((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("quavedex", Context.MODE_PRIVATE).getString("token", "");
    }

    /** Saves an address on the server as the form does (area ids), and returns the list reply. */
    private String saved(String alias, String district, String isDefault) throws Exception {
        // The receiver object is a JSON string built by concatenation and sent as one form field.
        // The values are not escaped, so alias and district must hold no quotes or backslashes. An
        // empty district leaves the key out entirely, giving an address that stops at the county.
        post("/api/receiver/submit", "token", token(), "receiver_obj", "{\"rece_id\":\"0\",\"alias\":\"" + alias
                + "\",\"name\":\"王小明\",\"tel\":\"13900000000\",\"province\":\"330000\",\"city\":\"330100\",\"county\":\"330106\""
                + (district.isEmpty() ? "" : ",\"district\":\"" + district + "\"") + ",\"detailaddress\":\"文三路1号\",\"default\":\"" + isDefault + "\"}");
        // Returns the full list after the save, so callers can read ids the server assigned.
        return post("/api/receiver/list", "token", token(), "type", "0");
    }

    /** Logs in, saves "家" (down to a district) then "公司" (down to a county), and opens the address list. */
    private Activity listOfTwo(String phone, String companyDefault) throws Exception {
        loggedIn(phone);
        saved("家", "330106001", "0");
        // With "1" the company address becomes the default, and the list test expects it in the
        // first row. With "0", 家 stays first, which the delete test relies on.
        saved("公司", "", companyDefault);
        return show(MyShippingAddressActivity.class);
    }

    private static RecyclerView rows(Activity list, int count) {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits until the adapter has exactly count items. Rows exist as child views only after a
        // layout pass, so the list is measured and laid out at a fixed 480x800 before getChildAt
        // is used.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the text menu a screen put on its toolbar ("新建", "保存"). */
    private static void menu(Activity screen, String title) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // Menu entries are matched by their text among the toolbar's direct children, so only
        // menus shown as text views there are found; an unknown title fails the test.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
                tap(v);
                return;
            }
        }
        throw new AssertionError("no menu " + title);
    }

    private static void tap(View view) {
        // The same pause as AppTest.click, for views looked up some other way than by id, such as
        // list rows.
        sleep(510);
        view.performClick();
    }

    private static AlertDialog dialogWith(String name) {
        // The latest dialog must be showing and must list the name. The picker opens a new dialog
        // for each level, so matching on content tells the wanted level from the one just tapped.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(name));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses each name in the area dialog that comes up for it, then waits for the form to show the area. */
    private static void pick(Activity form, String area, String... names) {
        for (String name : names) {
            AlertDialog dialog = dialogWith(name);
            // The item is clicked by the index of its name among the dialog's items.
            shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(name));
        }
        // Waiting on the area text confirms the last choice was taken. An empty area checks that
        // nothing is filled yet, as when a deeper level is still open.
        waitFor(() -> area.equals(text(form.findViewById(R.id.tvAddressArea))));
    }

    /** Fills the form as a user would: alias, name, phone, the area level by level, detail. */
    private static void fill(Activity form, String alias, String detail, String area, String... levels) {
        type(form, R.id.etAddressAlias, alias);
        type(form, R.id.etAddressContactName, "王小明");
        type(form, R.id.etAddressContactPhone, "13900000001");
        click(form, R.id.tvAddressArea);
        pick(form, area, levels);
        type(form, R.id.etAddressDetails, detail);
    }

    private static long dialogsShown() {
        // Counts only dialogs still showing, so levels already closed are not counted.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    /** Lets the screen close itself after its prompt, then hands its result to the screen that opened it. */
    private static void returned(Activity from, Intent request, Activity to) {
        // 600 ms of looper time lets the form close itself after its success toast; the assertion
        // fails if it has not. receiveResult then hands the form's result code and data to the
        // opener as the answer to request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void addressListShowsEachAddressAndOpensAddAndEdit() throws Exception {
        Activity list = listOfTwo("13800000101", "1");
        RecyclerView rv = rows(list, 2);
        View first = rv.getChildAt(0);
        assertEquals("公司", text(first.findViewById(R.id.tvAddressAlias)));
        assertEquals("王小明", text(first.findViewById(R.id.tvName)));
        assertEquals("13900000000", text(first.findViewById(R.id.tvPhone)));
        // The server was given area ids, but the row shows names. 公司 stops at the county, while 家
        // also shows its district name.
        assertEquals("浙江省杭州市西湖区文三路1号", text(first.findViewById(R.id.tvAddress)));
        assertEquals("浙江省杭州市西湖区北山街道文三路1号", text(rv.getChildAt(1).findViewById(R.id.tvAddress)));
        tap(rv.getChildAt(1));
        Intent edit = opened(list);
        assertEquals(ModifyShippingAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("家", ((AddressEntity) edit.getSerializableExtra("entity")).alias);
        // Drops the edit Intent, so the next opened() sees only the one from 新建.
        shadowOf(list).getNextStartedActivity();
        menu(list, "新建");
        assertEquals(AddShippingAddressActivity.class.getName(), opened(list).getComponent().getClassName());
    }

    @Test
    public void addAnAddressFromTheList() throws Exception {
        loggedIn("13800000102");
        Activity list = show(MyShippingAddressActivity.class);
        TextView empty = (TextView) list.findViewById(R.id.tvEmptyMessage);
        // With no addresses, the list shows the empty message instead of rows.
        waitFor(() -> empty.isShown() && list.getString(R.string.tips_no_address).equals(empty.getText().toString()));
        menu(list, "新建");
        Intent request = opened(list);
        Activity form = showNext(list);
        fill(form, "家", "文二路2号", "浙江省杭州市西湖区西溪街道", "浙江省", "杭州市", "西湖区", "西溪街道");
        // Checks the default box; the stored list must then show is_default 1 for this address.
        click(form, R.id.checkBox);
        menu(form, "保存");
        waitFor(() -> "收货地址添加成功!".equals(toast()));
        returned(form, request, list);
        RecyclerView rv = rows(list, 1);
        assertEquals("浙江省杭州市西湖区西溪街道文二路2号", text(rv.getChildAt(0).findViewById(R.id.tvAddress)));
        String stored = post("/api/receiver/list", "token", token(), "type", "0");
        // The form stores the district by name, unlike saved, which sends ids.
        assertTrue(stored, stored.contains("\"district\":\"西溪街道\"") && stored.contains("\"is_default\":1"));
    }

    @Test
    public void formPromptsForTheFirstEmptyFieldInScreenOrder() throws Exception {
        loggedIn("13800000103");
        Activity form = show(AddShippingAddressActivity.class);
        // prompts[i] is expected once the fields before i are filled. A 0 in fields marks the
        // area, which is chosen through the picker instead of typed.
        String[] prompts = {"请填写地址别名", "请填写姓名", "请填写手机号码", "请选择所在地区", "请填写详细地址"};
        int[] fields = {R.id.etAddressAlias, R.id.etAddressContactName, R.id.etAddressContactPhone, 0, R.id.etAddressDetails};
        for (int i = 0; i < prompts.length; i++) {
            menu(form, "保存");
            assertEquals(prompts[i], toast());
            if (fields[i] == 0) {
                click(form, R.id.tvAddressArea);
                pick(form, "江苏省南京市玄武区", "江苏省", "南京市", "玄武区");
            } else {
                type(form, fields[i], "x");
            }
        }
        // None of the refused saves reached the server, so the stored list is still empty.
        assertTrue(post("/api/receiver/list", "token", token(), "type", "0").contains("\"query\":[]"));
    }

    @Test
    public void areaPickerStacksOneDialogPerLevel() throws Exception {
        loggedIn("13800000104");
        Activity form = show(AddShippingAddressActivity.class);
        click(form, R.id.tvAddressArea);
        AlertDialog provinces = dialogWith("浙江省");
        // Exactly two provinces are listed, in this order, under the select_province title.
        assertEquals(Arrays.asList("浙江省", "江苏省"), Arrays.asList(shadowOf(provinces).getItems()));
        assertEquals(form.getString(R.string.select_province), shadowOf(provinces).getTitle());
        // Three levels are picked, but the area stays empty, because 西湖区 opens a fourth,
        // district-level dialog.
        pick(form, "", "浙江省", "杭州市", "西湖区");
        assertEquals(Arrays.asList("北山街道", "西溪街道"), Arrays.asList(shadowOf(dialogWith("北山街道")).getItems()));
        // All four level dialogs are still open, stacked, until the last choice is made.
        assertEquals(4, dialogsShown());
        pick(form, "浙江省杭州市西湖区北山街道", "北山街道");
        // Choosing the deepest level closes the whole stack at once.
        assertEquals(0, dialogsShown());
        click(form, R.id.tvAddressArea);
        // 上城区 has no districts, so the pick ends at the county, and again no dialog stays open.
        pick(form, "浙江省杭州市上城区", "浙江省", "杭州市", "上城区");
        assertEquals(0, dialogsShown());
    }

    @Test
    public void aSecondTapWhileTheNextLevelLoadsIsIgnored() throws Exception {
        loggedIn("13800000110");
        Activity form = show(AddShippingAddressActivity.class);
        click(form, R.id.tvAddressArea);
        AlertDialog provinces = dialogWith("浙江省");
        // Two taps before the city level loads: only the first, 浙江省, may take effect. The picks
        // that follow are therefore Zhejiang's cities and districts, not Jiangsu's.
        shadowOf(provinces).clickOnItem(0);
        shadowOf(provinces).clickOnItem(1);
        pick(form, "浙江省杭州市西湖区北山街道", "杭州市", "西湖区", "北山街道");
        assertEquals(0, dialogsShown());
    }

    @Test
    public void editAnAddressFromTheList() throws Exception {
        loggedIn("13800000105");
        saved("家", "330106001", "1");
        Activity list = show(MyShippingAddressActivity.class);
        tap(rows(list, 1).getChildAt(0));
        Intent request = opened(list);
        Activity form = showNext(list);
        assertEquals("家", text(form.findViewById(R.id.etAddressAlias)));
        // The form turns the saved ids back into area names, and its default box reflects the "1"
        // saved above.
        assertEquals("浙江省杭州市西湖区北山街道", text(form.findViewById(R.id.tvAddressArea)));
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox)).isChecked());
        type(form, R.id.etAddressAlias, "老家");
        // The box starts checked, so this tap clears the default.
        click(form, R.id.checkBox);
        click(form, R.id.tvAddressArea);
        pick(form, "浙江省杭州市上城区", "浙江省", "杭州市", "上城区");
        menu(form, "保存");
        waitFor(() -> "收货地址保存成功!".equals(toast()));
        returned(form, request, list);
        View row = rows(list, 1).getChildAt(0);
        assertEquals("老家", text(row.findViewById(R.id.tvAddressAlias)));
        assertEquals("浙江省杭州市上城区文三路1号", text(row.findViewById(R.id.tvAddress)));
        String stored = post("/api/receiver/list", "token", token(), "type", "0");
        // Picking a county with no districts must also clear the district stored before.
        assertTrue(stored, stored.contains("\"is_default\":0,\"alias\":\"老家\"") && stored.contains("\"county\":\"上城区\",\"district\":\"\""));
    }

    @Test
    public void quotesAndAmpersandsInAnAddressArriveAsTyped() throws Exception {
        loggedIn("13800000111");
        Activity form = show(AddShippingAddressActivity.class);
        // A quote, an ampersand and an equals sign would break a hand-built form or JSON string.
        // The test checks that they arrive unchanged, both on adding and on editing.
        fill(form, "Tom's \"家\"", "A&B=1", "浙江省杭州市上城区", "浙江省", "杭州市", "上城区");
        menu(form, "保存");
        waitFor(() -> "收货地址添加成功!".equals(toast()));
        // A fresh list is opened rather than going through returned, so it loads the new address
        // when it is created.
        Activity list = show(MyShippingAddressActivity.class);
        tap(rows(list, 1).getChildAt(0));
        Activity edit = showNext(list);
        assertEquals("A&B=1", text(edit.findViewById(R.id.etAddressDetails)));
        type(edit, R.id.etAddressDetails, "C&D 'x'");
        menu(edit, "保存");
        waitFor(() -> "收货地址保存成功!".equals(toast()));
        JSONObject stored = new JSONObject(post("/api/receiver/list", "token", token(), "type", "0")).getJSONArray("query").getJSONObject(0);
        assertEquals("Tom's \"家\"", stored.getString("alias"));
        assertEquals("C&D 'x'", stored.getString("detailaddress"));
    }

    @Test
    public void deleteAnAddressAfterConfirming() throws Exception {
        Activity list = listOfTwo("13800000106", "0");
        tap(rows(list, 2).getChildAt(0));
        Intent request = opened(list);
        Activity form = showNext(list);
        click(form, R.id.btnDelete);
        // The confirmation is a custom dialog with its own tvContent, btnCancel and btnOK views.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该收货地址?", ((TextView) confirm.findViewById(R.id.tvContent)).getText().toString());
        confirm.findViewById(R.id.btnCancel).performClick();
        assertFalse(confirm.isShowing());
        click(form, R.id.btnDelete);
        // Only OK deletes: after the cancel above, the list still held two addresses, and one is
        // left afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> "收货地址删除成功!".equals(toast()));
        returned(form, request, list);
        RecyclerView rv = rows(list, 1);
        assertEquals("公司", text(rv.getChildAt(0).findViewById(R.id.tvAddressAlias)));
        // Drops the Intent still queued from the first tap on the list.
        shadowOf(list).getNextStartedActivity();
        tap(rv.getChildAt(0));
        assertEquals("公司", ((AddressEntity) opened(list).getSerializableExtra("entity")).alias);
        String stored = post("/api/receiver/list", "token", token(), "type", "0");
        // The deleted address was 家, the first row when companyDefault is "0". Its alias must no
        // longer appear anywhere in the reply.
        assertTrue(stored, stored.contains("\"alias\":\"公司\"") && !stored.contains("家"));
    }

    @Test
    public void chooseTheOrdersAddressOrAddOne() throws Exception {
        loggedIn("13800000107");
        saved("家", "330106001", "1");
        String reply = saved("公司", "", "0");
        // Reads the rece_id of the last entry in the list reply: the text after the last
        // "rece_id":" key, up to the next quote. 11 is the length of that key with its quotes and
        // colon.
        String second = reply.substring(reply.lastIndexOf("\"rece_id\":\"") + 11).split("\"")[0];
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectShippingAddressActivity.class).putExtra("id", second);
        Activity select = show(SelectShippingAddressActivity.class, intent);
        RecyclerView rv = rows(select, 2);
        // Only the row whose id came in the Intent shows the selection mark.
        assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.ivSelect).getVisibility());
        assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.ivSelect).getVisibility());
        click(select, R.id.addAddressLayout);
        Intent request = opened(select);
        Activity form = showNext(select);
        fill(form, "学校", "中山路3号", "江苏省南京市玄武区", "江苏省", "南京市", "玄武区");
        menu(form, "保存");
        waitFor(() -> "收货地址添加成功!".equals(toast()));
        returned(form, request, select);
        rv = rows(select, 3);
        // The new address is appended as the third row.
        assertEquals("江苏省南京市玄武区中山路3号", text(rv.getChildAt(2).findViewById(R.id.tvAddress)));
        // In this screen a tap returns the address as the result and finishes, instead of opening
        // the edit form.
        tap(rv.getChildAt(2));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("学校", ((AddressEntity) shadowOf(select).getResultIntent().getSerializableExtra("entity")).alias);
    }
}
