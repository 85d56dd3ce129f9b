/*
 * Drives the address screens end to end against the stub backend that AppTest starts, and checks
 * both the views and the server's stored list. Each test logs in and reaches a screen through real
 * clicks. It follows each activity those clicks start, fills forms, then reads back either the
 * rows or the address_list.php reply. All server calls use uid "1", and the area picker is
 * accepted with its preselected region.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.rennefen.jiuta.ui.activity.AddressManagerActivity;
import com.rennefen.jiuta.ui.activity.ConfirmOrderActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.NewAddressActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Extends AppTest so every test runs on a fresh server whose seed holds one default address, plus
 * the waitFor, follow and post helpers.
 */
public class AddressTest extends AppTest {

    @Test
    public void addressesAreListedAddedEditedAndDeleted() {
        AddressManagerActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.addressManagerRv);
        // The list fills from a network reply, so the test waits for the adapter and its row
        // before reading any view.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals("山西省太原市小店区长风街100号", rowText(list, 0, R.id.addressTv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.defaultTv).getVisibility());
        assertEquals("浙江省杭州市西湖区", ((TextView) manager.findViewById(R.id.currentpositionTv)).getText().toString());

        shadowOf(manager).clickMenuItem(R.id.action_address);
        NewAddressActivity add = follow(manager);
        type(add, R.id.personNameEt, "李四");
        type(add, R.id.telNumEt, "13900000000");
        type(add, R.id.houseEt, "迎泽大街8号");
        pickArea(add);
        add.findViewById(R.id.saveBtn).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The manager is not sent a result from the add screen, so only a resume brings its list
        // to two rows.
        resume(manager);
        waitFor(() -> list.getChildCount() == 2);
        // An address added while one already exists is not the default, so its default badge is
        // hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.defaultTv).getVisibility());

        list.getChildAt(1).performClick();
        NewAddressActivity edit = follow(manager);
        assertEquals("迎泽大街8号", ((EditText) edit.findViewById(R.id.houseEt)).getText().toString());
        type(edit, R.id.personNameEt, "王五");
        type(edit, R.id.buildNumEt, "3单元");
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王五", addresses().getJSONObject(1).getString("name"));
        // The stored detail is the house field followed by the building field: "迎泽大街8号" + "3单元".
        assertEquals("迎泽大街8号3单元", addresses().getJSONObject(1).getString("detail"));
        resume(manager);
        // The row joins the name and the phone with two spaces.
        waitFor(() -> list.getChildCount() == 2 && "王五  13900000000".equals(rowText(list, 1, R.id.NameTelTv)));

        // A long press must not open the edit screen; it shows a dialog, and confirm() presses its
        // positive button.
        longPress(list.getChildAt(1));
        assertNull(shadowOf(manager).getNextStartedActivity());
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, addresses().size());
    }

    @Test
    public void emptyListShowsItsTextMissingFieldsShowTipsAndTheFirstAddressIsTheDefault() {
        // Deletes the only seeded address directly on the server, so the manager opens on its
        // empty view.
        post("address_del.php", "uid", "1", "id", "1");
        AddressManagerActivity manager = openManager();
        waitFor(() -> manager.findViewById(R.id.noContetnLl).getVisibility() == View.VISIBLE);
        assertEquals("抱歉,您还没有收货地址", ((TextView) manager.findViewById(R.id.nocontentTipTv)).getText().toString());

        shadowOf(manager).clickMenuItem(R.id.action_address);
        NewAddressActivity add = follow(manager);
        View save = add.findViewById(R.id.saveBtn);
        // Each pass presses save with the fields filled so far, expects the tip for the first
        // missing or bad field, and then fills that field. For example, "1390000" has seven
        // digits, so it passes the empty check but gets the format tip; the eleven-digit number
        // then clears it. A zero in fields marks the area, which is picked through its dialog
        // rather than typed.
        String[] tips = {"请输入收货人姓名", "手机号不能为空", "手机号格式不正确", "请选择地区", "请输入详细地址"};
        int[] fields = {R.id.personNameEt, R.id.telNumEt, R.id.telNumEt, 0, R.id.houseEt};
        String[] values = {"赵六", "1390000", "13900000000", null, "南内环街1号"};
        for (int i = 0; i < tips.length; i++) {
            save.performClick();
            assertEquals(tips[i], ShadowToast.getTextOfLatestToast());
            if (fields[i] == 0) pickArea(add);
            else type(add, fields[i], values[i]);
        }
        save.performClick();
        waitFor(add::isFinishing);
        resume(manager);
        RecyclerView list = manager.findViewById(R.id.addressManagerRv);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertEquals(View.GONE, manager.findViewById(R.id.noContetnLl).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.defaultTv).getVisibility());
        // The first address saved into an empty list becomes the default on the server too.
        assertEquals("1", addresses().getJSONObject(0).getString("is_default"));
    }

    @Test
    public void fromConfirmOrderATapReturnsTheAddress() {
        login();
        post("address.php", "type", "1", "uid", "1", "name", "李四", "phone", "13900000000", "province", "河南省",
                "city", "郑州市", "county", "金水区", "detail", "花园路1号");
        String cartId = post("join_car.php", "uid", "1", "gid", "1", "pid", "101", "num", "1", "type", "1").getString("cartid");
        Intent buy = new Intent().putExtra("type", "1").putExtra("id", cartId);
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, buy).setup().get();
        // The order screen first shows the seeded default address before another one is picked.
        waitFor(() -> ((TextView) order.findViewById(R.id.tv_address)).getText().toString().contains("长风街100号"));
        order.findViewById(R.id.confirmAddressRl).performClick();
        AddressManagerActivity manager = follow(order);
        RecyclerView list = manager.findViewById(R.id.addressManagerRv);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Opened from the order screen, a row tap sets RESULT_OK instead of opening the edit
        // screen.
        list.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Robolectric does not deliver activity results by itself, so the manager's result intent
        // is handed to the order screen by hand.
        shadowOf(order).receiveResult(manager.getIntent(), Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        assertEquals("河南省郑州市金水区花园路1号", ((TextView) order.findViewById(R.id.tv_address)).getText().toString());
        assertEquals("13900000000", ((TextView) order.findViewById(R.id.tv_phone)).getText().toString());
    }

    private AddressManagerActivity openManager() {
        MainActivity main = login();
        text(root(main), "我的").performClick();
        // The user name shows only after the profile has loaded, and the grid is used only after
        // that.
        waitFor(() -> "测试用户".contentEquals(((TextView) main.findViewById(R.id.userNametv)).getText()));
        GridView grid = main.findViewById(R.id.bottomTypeGv);
        // Grid position 2 with id 2 is the cell that starts the address manager.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        return follow(main);
    }

    /**
     * Accepts the area dialog's preselected region and checks that it reaches the form.
     */
    private static void pickArea(Activity activity) {
        activity.findViewById(R.id.areaRl).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("山西省太原市小店区", ((TextView) activity.findViewById(R.id.areaTv)).getText().toString());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * getChildAt counts laid-out children, so row here means the visible position, which matches
     * the adapter position only while the list is unscrolled.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the server's list directly, bypassing the UI, so stored values can be checked apart
     * from what the screen shows.
     */
    private JSONArray addresses() {
        return post("address_list.php", "uid", "1").getJSONArray("address");
    }
}
