/*
 * Runs the app from its guide screen into the home tab against the seeded test server and checks
 * what the tab shows and which screen each tile opens. Server data is changed per test: reseed and
 * moreSofas alter the seed, the server's api map is changed so index.php returns null, and its
 * installs list is read by reflection to see what an installment application sent.
 * OfflineGeocodeSearch replaces AMap's reverse geocoding for one test so that the city fallback
 * can be checked. Screens the app opens are read from Robolectric's started-activity records and,
 * where a test goes further, built from those intents.
 */
package com.rennefen.jiuta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.rennefen.jiuta.ui.activity.BestListActivity;
import com.rennefen.jiuta.ui.activity.ChoiceAddressActivity;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.GuideActivity;
import com.rennefen.jiuta.ui.activity.IntroductionStagesActivity;
import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.SearchAllActivity;
import com.rennefen.jiuta.ui.activity.SeriesListActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends AppTest {

    /** From the launcher through the guide to the home tab, once its goods grid is filled. */
    static MainActivity home() {
        // The guide's third page (index 2) holds the start button. follow() returns the
        // MainActivity it starts, and waiting for a seeded bed's title means the goods grid has
        // been filled before a test looks at it.
        GuideActivity guide = launch();
        ((ViewPager) guide.findViewById(R.id.guideContentVp)).setCurrentItem(2);
        text(root(guide), "立即体验").performClick();
        MainActivity main = follow(guide);
        waitFor(() -> find(root(main), "北欧实木双人床") != null);
        return main;
    }

    private static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity() returns null when nothing was started; the assertion turns that
        // into a clear failure.
        assertNotNull("no activity was started", next);
        return next;
    }

    @Test
    public void homeTabFromTheLauncherShowsTheSeededBannerBestHotAndNewGoods() {
        MainActivity main = home();
        View root = root(main);
        // The label shows the city from geocoding; the offline test below shows the fallback city
        // instead.
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.placeTv)).getText().toString());
        // The banner ViewPager is the first child of the advVp container, not advVp itself.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.advVp)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        // Images load asynchronously, so the test waits for the left best-goods image to be set.
        waitFor(() -> ((ImageView) main.findViewById(R.id.LeftCommodityIv)).getDrawable() != null);
        text(root, "北欧家居旗舰店");
        text(root, "东方木作");
        TabLayout tabs = main.findViewById(R.id.newShopTabLayout);
        // Two tabs: new products first, hot sellers second.
        assertEquals(2, tabs.getTabCount());
        assertEquals("新品推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("热销爆款", tabs.getTabAt(1).getText().toString());
        text(root, "北欧布艺沙发");
        text(root, "北欧实木双人床");
    }

    /** The geocoding server cannot be reached: the search answers with AMap's network error code. */
    @Implements(GeocodeSearch.class)
    public static class OfflineGeocodeSearch {
        /**
         * Set by the app through setOnGeocodeSearchListener and called back by
         * getFromLocationAsyn.
         */
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            // Answers synchronously, inside the call, with a null result instead of contacting a
            // server.
            listener.onRegeocodeSearched(null, 1804);
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument AMap's geocoder package so that the shadow
     * above can replace GeocodeSearch's methods.
     */
    @Test
    @Config(shadows = OfflineGeocodeSearch.class, instrumentedPackages = "com.amap.api.services.geocoder")
    public void homeTabWithoutGeocodingLoadsTheDefaultCitysGoods() {
        MainActivity main = home();
        // With no geocoding result, the place label falls back to this city and the goods still
        // load.
        assertEquals("太原市", ((TextView) main.findViewById(R.id.placeTv)).getText().toString());
        // The latest dialog is no longer showing once the home data is in; getLatestDialog() must
        // be non-null here or the check throws.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void homeReplyWithoutAnObjectShowsAFailure() {
        // The server's private api map binds each endpoint name to its handler. Replacing
        // index.php's handler with one that returns null gives the home request no JSON object.
        Map<String, Function<Object, Object>> api = ReflectionHelpers.getField(server, "api");
        api.put("index.php", r -> null);
        GuideActivity guide = launch();
        ((ViewPager) guide.findViewById(R.id.guideContentVp)).setCurrentItem(2);
        text(root(guide), "立即体验").performClick();
        follow(guide);
        // The toast is polled rather than read once because the reply arrives asynchronously.
        waitFor(() -> "网络获取失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFirstStartAsksForBothLocationPermissionsInOneRequest() {
        String[] both = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Denying both permissions first makes the app request them; the check shows they go in
        // one request, in this order.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        MainActivity main = home();
        assertArrayEquals(both, shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity main = home();
        View root = root(main);
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.advVp)).getChildAt(0);
        // Jumping to page 1 without animation also lays out its neighbours, so the loop can click
        // all three attached pages.
        banner.setCurrentItem(1, false);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            Intent next = started(main);
            // Each entry joins the short class name, storeId and id, and a missing extra prints as
            // "null". For example, a store with storeId "1" and no id gives "StoreActivity 1null".
            opened.add(next.getComponent().getShortClassName() + " " + next.getStringExtra("storeId") + next.getStringExtra("id"));
        }
        // Sorting removes any dependence on the order in which the pager holds its children.
        opened.sort(null);
        assertEquals("[.ui.activity.CommodityDetailActivity null1, .ui.activity.CommodityDetailActivity null5, "
                + ".ui.activity.StoreActivity 1null]", opened.toString());

        main.findViewById(R.id.bestRightTopRl).performClick();
        Intent series = started(main);
        assertEquals(SeriesListActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("2", series.getStringExtra("bestId"));
        assertEquals("卧室好眠", series.getStringExtra("title"));

        ((View) text(root, "东方木作").getParent()).performClick();
        Intent store = started(main);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("storeId"));

        ((View) text(root, "北欧实木双人床").getParent()).performClick();
        Intent goods = started(main);
        assertEquals(CommodityDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("3", goods.getStringExtra("id"));

        main.findViewById(R.id.stageIv).performClick();
        assertEquals(IntroductionStagesActivity.class.getName(), started(main).getComponent().getClassName());
        main.findViewById(R.id.bestRl).performClick();
        Intent best = started(main);
        assertEquals(BestListActivity.class.getName(), best.getComponent().getClassName());
        assertEquals("杭州市", best.getStringExtra("address"));
        // A width above zero shows the search bar was laid out before it is clicked.
        assertTrue(main.findViewById(R.id.serachRl).getWidth() > 0);
        main.findViewById(R.id.serachRl).performClick();
        Intent search = started(main);
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("杭州市", search.getStringExtra("city"));
    }

    @Test
    public void bestSectionWithTwoSeriesFillsTwoTilesAndTheThirdOpensNothing() throws Exception {
        // Removing the third entry of the seed's "chang" array leaves two series.
        reseed(seed -> seed.getJSONArray("chang").remove(2));
        MainActivity main = home();
        // Waiting for the top-right tile's image shows that the best section has been filled.
        waitFor(() -> ((ImageView) main.findViewById(R.id.bestRightTopCommodityIv)).getDrawable() != null);
        main.findViewById(R.id.homeRightBottomRl).performClick();
        // With no third series, the bottom-right tile starts no activity, while the top-right one
        // still opens bestId "2".
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.bestRightTopRl).performClick();
        assertEquals("2", started(main).getStringExtra("bestId"));
    }

    @Test
    public void newGoodsTabsLoadTheirGoodsPageByPageToTheirEnd() throws Exception {
        // Ten extra sofas give the new-goods list enough items for more than one page.
        moreSofas(10);
        MainActivity main = home();
        View root = root(main);
        TabLayout tabs = main.findViewById(R.id.newShopTabLayout);
        RecyclerView grid = main.findViewById(R.id.newtypeRv);
        NestedScrollView scroll = main.findViewById(R.id.nestSv);
        scrollToEnd(scroll);
        // Scrolling to the bottom loads the next page, reaching 15 items; a second scroll shows
        // the end marker once nothing is left.
        waitFor(() -> grid.getAdapter().getItemCount() == 15);
        scrollToEnd(scroll);
        waitFor(() -> find(root, "没有更多了") != null);

        tabs.getTabAt(1).select();
        // Switching tabs resets the list: the hot sellers' goods appear, and the other tab's end
        // marker is gone.
        waitFor(() -> find(root, "真皮转角沙发") != null && find(root, "没有更多了") == null);
        scrollToEnd(scroll);
        waitFor(() -> grid.getAdapter().getItemCount() == 17);
        scrollToEnd(scroll);
        waitFor(() -> find(root, "没有更多了") != null);
    }

    private static void scrollToEnd(NestedScrollView scroll) {
        // settle() runs first so that the measured heights include the latest page.
        settle();
        // Content height minus viewport height is the largest scroll offset, the bottom; for
        // example, 3000 of content in a 1000 view scrolls to 2000.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    @Test
    public void choosingACityShowsItOnThePlaceLabel() {
        MainActivity main = home();
        main.findViewById(R.id.placeLl).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The city picker is started for a result and given the current city.
        assertEquals("杭州市", request.intent.getStringExtra("address"));
        // Robolectric records the start but does not run the picker, so it is built here from the
        // captured intent.
        ChoiceAddressActivity choice = Robolectric.buildActivity(ChoiceAddressActivity.class, request.intent).setup().get();
        settle();
        TextView city = text(root(choice), "大同市");
        ListView cities = (ListView) city.getParent();
        // performItemClick gets the city's own view and position, as a tap would.
        cities.performItemClick(city, cities.getPositionForView(city), 0);
        assertTrue(choice.isFinishing());
        // The picker's result code and intent are handed back to MainActivity's onActivityResult,
        // which updates the label.
        shadowOf(main).receiveResult(request.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        assertEquals("大同市", ((TextView) main.findViewById(R.id.placeTv)).getText().toString());
    }

    private static void apply(IntroductionStagesActivity stage, String name, String phone) {
        ((EditText) stage.findViewById(R.id.inputNameEt)).setText(name);
        ((EditText) stage.findViewById(R.id.inputTelEt)).setText(phone);
        stage.findViewById(R.id.submitApplyBtn).performClick();
    }

    private static IntroductionStagesActivity stage(MainActivity main) {
        main.findViewById(R.id.stageIv).performClick();
        return follow(main);
    }

    @SuppressWarnings("unchecked")
    private List<Object> installs() throws Exception {
        // Reads the server's private installs list, which records each application the server
        // received.
        java.lang.reflect.Field f = server.getClass().getDeclaredField("installs");
        f.setAccessible(true);
        return (List<Object>) f.get(server);
    }

    @Test
    public void installmentApplicationSendsNameAndPhoneAndShowsTheServersMessage() throws Exception {
        IntroductionStagesActivity stage = stage(login());
        apply(stage, "王五", "13900000000");
        // Waits until the result dialog with its tipIv close icon is up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tipIv) != null);
        assertEquals("申请已提交，工作人员会尽快与您联系", ShadowToast.getTextOfLatestToast());
        // The server recorded one application with uid "1", from the logged-in user, holding the
        // entered name and phone.
        assertEquals("[{\"uid\":\"1\",\"name\":\"王五\",\"phone\":\"13900000000\"}]", installs().toString());
        // Closing the dialog also finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tipIv).performClick();
        assertTrue(stage.isFinishing());
    }

    @Test
    public void installmentAsksForLoginAndForANameAndAValidPhoneBeforeSending() throws Exception {
        // home() reaches the tab without logging in.
        IntroductionStagesActivity guest = stage(home());
        apply(guest, "王五", "13900000000");
        // A guest is sent to LoginActivity, and the form screen finishes.
        assertTrue(guest.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(guest).getComponent().getClassName());

        IntroductionStagesActivity stage = stage(login());
        // Each invalid form raises its own toast: empty name, then empty phone, then "1390000", a
        // phone of only 7 digits.
        apply(stage, "", "13900000000");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        apply(stage, "王五", "");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        apply(stage, "王五", "1390000");
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        settle();
        // None of the rejected forms reached the server.
        assertTrue(installs().isEmpty());
    }
}
