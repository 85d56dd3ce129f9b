/*
 * Robolectric tests for buying from a goods page. They cover the detail screen's fields, its
 * pictures and reviews with paged loading, the spec dialog, adding to the cart, and buying now
 * with or without a saved address. They also cover collecting, following, opening the shop,
 * contacting customer service and sharing. The tests reach a CommodityDetailActivity through the
 * ShopSteps helpers login and openGoods, then act with tap, chooseSpec and dialogRoot. They check
 * shown text, started intents and toasts, and read what the server stored through post() and
 * cartLines(). Network failures are made by stopping the server and ended with reseed. Replies
 * without an object are made by replacing handlers in the server's api map.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.rennefen.jiuta.ui.activity.BigPictureActivity;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.ConfirmOrderActivity;
import com.rennefen.jiuta.ui.activity.CustomerServiceActivity;
import com.rennefen.jiuta.ui.activity.GoodsEvaluateActivity;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.MyHistoryRecordActivity;
import com.rennefen.jiuta.ui.activity.NewAddressActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;

import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BuyTest extends ShopSteps {

    @Test
    public void goodsDetailShowsTheGoodsItsReviewsAndPicturesAndIsRecordedAsVisited() {
        MainActivity main = login();
        CommodityDetailActivity detail = openGoods(main, "北欧布艺沙发");
        // Each field must match the seed's first goods: description, price range, postage, stock,
        // review count, shop name, follow state and discount text.
        assertEquals("三人位 可拆洗", shown(detail, R.id.commodityDesTv));
        assertEquals("2599.00-3399.00", shown(detail, R.id.commodityPriceTv));
        assertEquals("20.00", shown(detail, R.id.tv_youfei));
        assertEquals("43", shown(detail, R.id.tv_kucun));
        assertEquals("2", shown(detail, R.id.tv_pingjianum));
        assertEquals("北欧家居旗舰店", shown(detail, R.id.tv_shopname));
        assertEquals("已关注", shown(detail, R.id.tv_guanzhu));
        assertEquals("满3000减300.00", shown(detail, R.id.tv_youhui));
        // The picture total is shown padded to two digits, 03.
        assertEquals("03", shown(detail, R.id.pageNumSumTv));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment).getVisibility());

        RecyclerView pictures = detail.findViewById(R.id.rlv_detailimg);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // The first detail picture opens BigPictureActivity. Only the end of its path is compared,
        // so the address in front of it does not matter.
        pictures.getChildAt(0).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("path").endsWith("img/g1-d1.png"));

        tap(detail.findViewById(R.id.rl_evaluate));
        GoodsEvaluateActivity reviews = follow(detail);
        RecyclerView list = reviews.findViewById(R.id.rlv_data);
        // At least 2 rows, because the seed holds two reviews, as tv_pingjianum showed.
        waitFor(() -> list.getChildCount() >= 2);
        text(root(reviews), "沙发很舒服，做工精细。");
        text(root(reviews), "颜色好看，物流很快。");
        // row() finds that review's row so its own picture list can be checked; it must hold one
        // picture.
        RecyclerView reviewPics = row(root(reviews), "沙发很舒服，做工精细。").findViewById(R.id.rlv_img);
        assertEquals(1, reviewPics.getAdapter().getItemCount());

        // Opening the detail must have been recorded: the first item of bottomTypeGv under 我的
        // opens the history list, which must show the sofa.
        text(root(main), "我的").performClick();
        settle();
        GridView grid = main.findViewById(R.id.bottomTypeGv);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        MyHistoryRecordActivity footprints = follow(main);
        waitFor(() -> find(root(footprints), "北欧布艺沙发") != null);
    }

    @Test
    public void eachScrollToTheEndOfTheReviewsLoadsOnePage() throws Exception {
        // Adds 38 copies of the first review to the two in the seed, giving 40 in all.
        java.util.function.Consumer<com.alibaba.fastjson.JSONObject> more = seed -> {
            JSONArray reviews = seed.getJSONArray("reviews");
            for (int i = 0; i < 38; i++) reviews.add(reviews.getJSONObject(0).clone());
        };
        reseed(more);
        CommodityDetailActivity detail = openGoods(login(), "北欧布艺沙发");
        tap(detail.findViewById(R.id.rl_evaluate));
        GoodsEvaluateActivity reviews = follow(detail);
        RecyclerView list = reviews.findViewById(R.id.rlv_data);
        // The first load gives 11 adapter items. The checks below subtract one, so a page holds 10
        // reviews plus one extra row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        // Each scroll to the end must load exactly one more page, from 10 to 20 and then to 30.
        // The assert after settle() catches a scroll that loads two pages.
        for (int shown = 20; shown <= 30; shown += 10) {
            list.scrollBy(0, 20000);
            int expected = shown;
            waitFor(() -> list.getAdapter().getItemCount() - 1 >= expected);
            settle();
            assertEquals(shown, list.getAdapter().getItemCount() - 1);
        }
        // A page that fails on the network is loaded by the next scroll.
        server.stop();
        ShadowToast.reset();
        // Scrolling back 300 px and then down again reaches the end anew, which is what starts a
        // load.
        list.scrollBy(0, -300);
        list.scrollBy(0, 20000);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The same edit is passed again, so the served data still holds 40 reviews. The page that
        // failed is then loaded, taking the count from 30 to 40.
        reseed(more);
        list.scrollBy(0, -300);
        list.scrollBy(0, 20000);
        waitFor(() -> list.getAdapter().getItemCount() - 1 == 40);
    }

    @Test
    public void specDialogListsTheSpecsAndShowsTheChosenOnesPriceAndStock() {
        CommodityDetailActivity detail = openGoods(login(), "北欧布艺沙发");
        tap(detail.findViewById(R.id.chooessRl));
        View dialog = dialogRoot();
        text(dialog, "双人位");
        text(dialog, "灰色");
        // With no spec chosen, the price shows the goods' range followed by ￥, and adding to the
        // cart is refused with 请选择商品属性.
        assertEquals("2599.00-3399.00￥", ((android.widget.TextView) dialog.findViewById(R.id.tv_jiage)).getText().toString());
        tap(text(dialog, "加入购物车"));
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());

        // Choosing 三人位 and 蓝色 narrows the dialog to that one spec's price and stock.
        chooseSpec("三人位", "蓝色");
        assertEquals("3399.00￥", ((android.widget.TextView) dialog.findViewById(R.id.tv_jiage)).getText().toString());
        assertEquals("库存8件", ((android.widget.TextView) dialog.findViewById(R.id.tv_kucun)).getText().toString());
    }

    @Test
    public void addToCartNeedsLoginThenPutsTheLineInTheCartTab() {
        MainActivity guest = guest();
        CommodityDetailActivity asGuest = openGoods(guest, "北欧布艺沙发");
        // A guest tapping the cart button is sent to LoginActivity, and the detail screen
        // finishes.
        tap(asGuest.findViewById(R.id.ll_ShoppingCart));
        assertEquals(LoginActivity.class.getName(), shadowOf(asGuest).getNextStartedActivity().getComponent().getClassName());
        assertTrue(asGuest.isFinishing());

        MainActivity main = login();
        CommodityDetailActivity detail = openGoods(main, "北欧布艺沙发");
        tap(detail.findViewById(R.id.ll_ShoppingCart));
        chooseSpec("三人位", "蓝色");
        tap(text(dialogRoot(), "加入购物车"));
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // cartLines() reads what the server stored, and the chosen colour must be on the line.
        assertEquals("蓝色", cartLines().get(0).getString("color"));
        View cart = cartTab(main);
        waitFor(() -> find(cart, "北欧布艺沙发") != null);
        // The cart row shows the spec as size and colour joined by ;.
        text(cart, "三人位;蓝色");
    }

    @Test
    public void buyNowGoesToConfirmOrderOrFirstToANewAddress() {
        MainActivity main = login();
        CommodityDetailActivity detail = openGoods(main, "北欧布艺沙发");
        tap(detail.findViewById(R.id.ll_ShoppingCart));
        chooseSpec("三人位", "蓝色");
        // Child 2 of ccw_num raises the count, as CartTest also shows, so 2 is set before adding.
        tap(((ViewGroup) dialogRoot().findViewById(R.id.ccw_num)).getChildAt(2));
        tap(text(dialogRoot(), "加入购物车"));
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(detail.findViewById(R.id.btn_buy));
        // The dialog opened from btn_buy starts with no spec chosen, so 立即购买 is refused until one
        // is picked.
        tap(text(dialogRoot(), "立即购买"));
        assertEquals("请选择商品属性", ShadowToast.getTextOfLatestToast());
        chooseSpec("双人位", "灰色");
        tap(text(dialogRoot(), "立即购买"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmOrderActivity confirm = follow(detail);
        waitFor(() -> find(root(confirm), "北欧布艺沙发") != null);
        text(root(confirm), "双人位;灰色");
        // x1 is expected although the count was raised before adding to the cart.
        text(root(confirm), "x1");

        // With every address removed, the same button first leads to NewAddressActivity.
        dropAddresses();
        tap(text(dialogRoot(), "立即购买"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        NewAddressActivity address = follow(detail);
        ((EditText) address.findViewById(R.id.personNameEt)).setText("王五");
        ((EditText) address.findViewById(R.id.telNumEt)).setText("13900000000");
        ((EditText) address.findViewById(R.id.houseEt)).setText("迎泽大街1号");
        tap(address.findViewById(R.id.areaRl));
        // The area picker is confirmed without changing its choice.
        tap(text(dialogRoot(), "确定"));
        tap(address.findViewById(R.id.saveBtn));
        // Saving finishes the address screen and starts ConfirmOrderActivity, whose receiver line
        // must show the entered name.
        waitFor(address::isFinishing);
        ConfirmOrderActivity next = follow(address);
        waitFor(() -> find(root(next), "收货人:王五") != null);
        text(root(next), "北欧布艺沙发");
    }

    @Test
    public void aBuyThatFailsOnTheNetworkCanBeTappedAgain() throws Exception {
        CommodityDetailActivity detail = openGoods(login(), "北欧布艺沙发");
        tap(detail.findViewById(R.id.btn_buy));
        chooseSpec("双人位", "灰色");
        // The server stops after the spec is chosen, so only the buy request fails. After reseed
        // the same button must work again and start ConfirmOrderActivity.
        server.stop();
        ShadowToast.reset();
        tap(text(dialogRoot(), "立即购买"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        reseed(seed -> { });
        tap(text(dialogRoot(), "立即购买"));
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(ConfirmOrderActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsRepliesWithoutAnObjectShowAFailure() {
        CommodityDetailActivity detail = openGoods(login(), "北欧布艺沙发");
        Map<String, Function<Object, Object>> api = ReflectionHelpers.getField(server, "api");
        // The handlers for four paths are replaced with ones answering null. Buy now, collect and
        // follow must each then show a toast reading null.
        for (String path : new String[]{"join_car.php", "join_focus.php", "cancel_focus.php", "footprint.php"}) api.put(path, r -> null);
        tap(detail.findViewById(R.id.btn_buy));
        chooseSpec("双人位", "灰色");
        tap(text(dialogRoot(), "立即购买"));
        waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
        for (int view : new int[]{R.id.ll_collection, R.id.tv_guanzhu}) {
            // Clearing toasts before each tap makes the wait see only the toast that tap raised.
            ShadowToast.reset();
            tap(detail.findViewById(view));
            waitFor(() -> "null".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void collectTheGoodsFollowTheShopOpenTheShopAndContactIt() {
        MainActivity main = login();
        CommodityDetailActivity detail = openGoods(main, "北欧布艺沙发");
        tap(detail.findViewById(R.id.ll_collection));
        // Collecting is checked on the server: goods_info.php for user 1 must report collect 1,
        // and the 收藏 list must then show the sofa. A second tap sets collect back to 0.
        waitFor(() -> "1".equals(post("goods_info.php", "id", "1", "uid", "1").getString("collect")));
        text(root(main), "我的").performClick();
        settle();
        tap(text(root(main), "收藏"));
        MyHistoryRecordActivity favourites = follow(main);
        waitFor(() -> find(root(favourites), "北欧布艺沙发") != null);
        tap(detail.findViewById(R.id.ll_collection));
        waitFor(() -> "0".equals(post("goods_info.php", "id", "1", "uid", "1").getString("collect")));

        // The shop starts followed (已关注). A tap unfollows, leaving my_focus.php's shop list empty,
        // and another tap follows again, giving one shop.
        tap(detail.findViewById(R.id.tv_guanzhu));
        waitFor(() -> "关注".equals(shown(detail, R.id.tv_guanzhu)));
        assertTrue(post("my_focus.php", "uid", "1").getJSONArray("shop").isEmpty());
        tap(detail.findViewById(R.id.tv_guanzhu));
        waitFor(() -> "已关注".equals(shown(detail, R.id.tv_guanzhu)));
        assertEquals(1, post("my_focus.php", "uid", "1").getJSONArray("shop").size());

        // The shop row opens StoreActivity with storeId 1, and customer service opens with id 1.
        tap(detail.findViewById(R.id.rl_shop));
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("storeId"));
        tap(detail.findViewById(R.id.ll_customerService));
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("id"));
    }

    @Test
    public void shopRowAndFollowLabelDoNothingBeforeTheGoodsArrive() {
        login();
        server.stop();
        // The server is stopped before the screen is built, so the goods never arrive. Taps on the
        // shop row and the follow label must then start nothing.
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("id", "1");
        // The screen is built directly with an id extra of 1 rather than through openGoods, which
        // would need the server.
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, goods).setup().get();
        settle();
        tap(detail.findViewById(R.id.rl_shop));
        tap(detail.findViewById(R.id.tv_guanzhu));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void shareHandsTheGoodsToTheShareChooser() {
        CommodityDetailActivity detail = openGoods(login(), "北欧布艺沙发");
        detail.findViewById(R.id.topShareIv).performClick();
        // Share starts a chooser wrapping an ACTION_SEND intent that carries a non-empty text.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertFalse(send.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
    }

    /** Starts the app logged out and passes the first-run guide. */
    private static MainActivity guest() {
        com.rennefen.jiuta.ui.activity.GuideActivity guide = launch();
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guideContentVp)).setCurrentItem(2);
        text(root(guide), "立即体验").performClick();
        return follow(guide);
    }
}
