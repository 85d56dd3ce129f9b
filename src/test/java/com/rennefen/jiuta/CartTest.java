/*
 * Robolectric tests for the cart tab: ticking lines and the running total, changing counts with
 * the stepper, deleting by long press, and settling into order confirmation or a new address.
 * Lines are put on the server with addToCart before login. They are checked on screen through the
 * cart view and on the server through cartLines(). The helpers at the end find the total and the
 * settle button in the bar that holds the 合计：¥ label.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennefen.jiuta.ui.activity.ConfirmOrderActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.NewAddressActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ShopSteps {

    @Test
    public void cartTabTotalsTheTickedLinesChangesCountsDeletesAndSettles() {
        // addToCart returns the line's id, which the settle intent later carries in its id list.
        String sofa = addToCart("1", "101", 1);
        String set = addToCart("5", "501", 2);
        MainActivity main = login();
        View cart = cartTab(main);
        waitFor(() -> find(cart, "新中式实木沙发") != null);
        text(cart, "北欧家居旗舰店");
        text(cart, "东方木作");
        // 25600.0 must be on screen before any tick. With the sofa at 2599, ticking it gives 2599,
        // and ticking both gives 2599 + 25600 = 28199.
        text(cart, "25600.0");

        tap(row(cart, "北欧布艺沙发").findViewById(R.id.ll_select));
        assertEquals("2599.0", total(cart));
        assertEquals("结算（1)", settleButton(cart).getText().toString());
        tap(((ViewGroup) text(cart, "全选").getParent()).findViewById(R.id.cb_selectall));
        assertEquals("28199.0", total(cart));
        assertEquals("结算（2)", settleButton(cart).getText().toString());

        // In ccw_num, child 0 lowers the count, child 1 shows it and child 2 raises it.
        ViewGroup stepper = row(cart, "新中式实木沙发").findViewById(R.id.ccw_num);
        tap(stepper.getChildAt(2));
        tap(stepper.getChildAt(2));
        waitFor(() -> line("新中式实木沙发").getIntValue("num") == 3);
        assertEquals("3", ((TextView) stepper.getChildAt(1)).getText().toString());
        // At count 3 the set is 3 × 12800, so the total is 2599 + 38400 = 40999. Back at 2 it is
        // 28199 again.
        assertEquals("40999.0", total(cart));
        tap(stepper.getChildAt(0));
        waitFor(() -> line("新中式实木沙发").getIntValue("num") == 2);
        assertEquals("28199.0", total(cart));

        // A long press asks for confirmation. Its positive button deletes the sofa's line on the
        // server, leaving a total of 25600.0.
        row(cart, "北欧布艺沙发").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        waitFor(() -> cartLines().size() == 1);
        assertNull(find(cart, "北欧布艺沙发"));
        assertEquals("25600.0", total(cart));

        // Settling the ticked set line starts ConfirmOrderActivity with type 2 and that line's id
        // alone.
        tap(settleButton(cart));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("type"));
        assertEquals(Arrays.asList(set), next.getSerializableExtra("id"));

        // After the main screen resumes, the ticks are cleared: the button counts 0 and the
        // select-all box is off.
        resume(main);
        waitFor(() -> find(cart, "结算（0)") != null);
        assertFalse(((ViewGroup) text(cart, "全选").getParent()).findViewById(R.id.cb_selectall).isSelected());
    }

    @Test
    public void aLineWithoutAPriceCountsAsNothingWhenTickedAndStepped() throws Exception {
        // A spec with an empty price string is added to the first goods. Its line must count as
        // 0.0 in the row and in the total, yet still be counted by the settle button.
        reseed(seed -> seed.getJSONArray("goods").getJSONObject(0).getJSONArray("specs").add(
                new com.alibaba.fastjson.JSONObject().fluentPut("guige", "单人位").fluentPut("color", "灰色").fluentPut("price", "").fluentPut("inventory", 9)));
        addToCart("1", "104", 1);
        View cart = cartTab(login());
        waitFor(() -> find(cart, "北欧布艺沙发") != null);
        tap(row(cart, "北欧布艺沙发").findViewById(R.id.ll_select));
        ViewGroup stepper = row(cart, "北欧布艺沙发").findViewById(R.id.ccw_num);
        tap(stepper.getChildAt(2));
        waitFor(() -> line("北欧布艺沙发").getIntValue("num") == 2);
        assertEquals("0.0", ((TextView) row(cart, "北欧布艺沙发").findViewById(R.id.tv_price)).getText().toString());
        assertEquals("0.0", total(cart));
        assertEquals("结算（1)", settleButton(cart).getText().toString());
    }

    @Test
    public void settlingNeedsATickedLineAndAnAddress() {
        String sofa = addToCart("1", "101", 1);
        dropAddresses();
        MainActivity main = login();
        View cart = cartTab(main);
        waitFor(() -> find(cart, "北欧布艺沙发") != null);
        // With nothing ticked, settling is refused with a toast and starts nothing.
        tap(settleButton(cart));
        assertEquals("您还没有选择宝贝哦！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(row(cart, "北欧布艺沙发").findViewById(R.id.ll_select));
        tap(settleButton(cart));
        // With the addresses dropped, settling starts NewAddressActivity with state 1 and the
        // ticked line's id.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewAddressActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("state"));
        assertEquals(Arrays.asList(sofa), next.getSerializableExtra("id"));
    }

    private com.alibaba.fastjson.JSONObject line(String title) {
        // Returns the first cart line with the given title; get() throws NoSuchElementException
        // when there is none.
        return cartLines().stream().filter(l -> l.getString("title").equals(title)).findFirst().get();
    }

    private static String total(View cart) {
        // The price is looked up inside the parent of the 合计：¥ label, because each row has its own
        // tv_price that would otherwise match.
        return ((TextView) ((View) text(cart, "合计：¥").getParent()).findViewById(R.id.tv_price)).getText().toString();
    }

    private static TextView settleButton(View cart) {
        // tv_num in that same bar is the settle button, whose text carries the ticked count.
        return ((View) text(cart, "合计：¥").getParent()).findViewById(R.id.tv_num);
    }
}
