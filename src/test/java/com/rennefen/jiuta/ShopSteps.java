package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;


import org.robolectric.shadows.ShadowDialog;

/** Steps the buying tests share: opening goods from the home tab, the cart tab, and reading the backend. */
abstract class ShopSteps extends AppTest {

    /** Opens the goods with this title from the home tab, as a user taps it; waits for its details. */
    protected static CommodityDetailActivity openGoods(MainActivity main, String title) {
        waitFor(() -> find(root(main), title) != null);
        tap(text(root(main), title));
        CommodityDetailActivity detail = follow(main);
        waitFor(() -> title.contentEquals(((TextView) detail.findViewById(R.id.commodityNameTv)).getText()));
        return detail;
    }

    /** Clicks the view, or the nearest parent that listens for clicks. */
    protected static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    protected static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.getWindow().getDecorView();
    }

    /** Chooses one variant in the spec dialog: the size group, then its colour. */
    protected static void chooseSpec(String size, String colour) {
        tap(text(dialogRoot(), size));
        tap(text(dialogRoot(), colour));
    }

    protected static View cartTab(MainActivity main) {
        text(root(main), "购物车").performClick();
        settle();
        return root(main);
    }

    /** The seeded user's cart lines, as car.php lists them. */
    protected java.util.List<JSONObject> cartLines() {
        java.util.List<JSONObject> l = new java.util.ArrayList<>();
        for (Object shop : post("car.php", "uid", "1").getJSONArray("list"))
            for (Object line : ((JSONObject) shop).getJSONArray("lists")) l.add((JSONObject) line);
        return l;
    }

    protected String addToCart(String gid, String pid, int num) {
        JSONObject r = post("join_car.php", "type", "2", "uid", "1", "gid", gid, "pid", pid, "sid", "", "num", "" + num);
        assertEquals("加入购物车成功", r.getString("msg"));
        return r.getString("cartid");
    }

    protected void dropAddresses() {
        for (Object a : post("address_list.php", "uid", "1").getJSONArray("address"))
            post("address_del.php", "uid", "1", "id", ((JSONObject) a).getString("id"));
    }
}
