package com.rennefen.jiuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rennefen.jiuta.ui.activity.LoginActivity;
import com.rennefen.jiuta.ui.activity.MainActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTest {

    /** Opens the seeded store 1 from the hot stores of the home tab. */
    private static StoreActivity store(MainActivity main) {
        waitFor(() -> find(root(main), "北欧家居旗舰店") != null);
        ((View) text(root(main), "北欧家居旗舰店").getParent()).performClick();
        StoreActivity store = follow(main);
        waitFor(() -> "北欧家居旗舰店".contentEquals(((TextView) store.findViewById(R.id.storeNameTv)).getText()));
        return store;
    }

    @SuppressWarnings("unchecked")
    private Set<String> follows() throws Exception {
        java.lang.reflect.Field f = server.getClass().getDeclaredField("follows");
        f.setAccessible(true);
        return (Set<String>) f.get(server);
    }

    private static TextView label(StoreActivity store) {
        return store.findViewById(R.id.followTv);
    }

    @Test
    public void storeShowsItsHeaderHomeAllGoodsAndReviewsAndItsGoodsOpenTheirDetail() {
        StoreActivity store = store(HomeTest.home());
        View root = root(store);
        text(root, "金牌店铺   北欧风");
        text(root, "山西省太原市小店区长风街1号");
        View home = store.findViewById(R.id.storeReommendRv);
        waitFor(() -> find(home, "北欧布艺沙发") != null);
        ((View) text(home, "北欧布艺沙发").getParent()).performClick();
        assertEquals("1", shadowOf(store).getNextStartedActivity().getStringExtra("id"));

        text(root, "全部商品").performClick();
        RecyclerView all = store.findViewById(R.id.storegoodsRv);
        waitFor(() -> find(all, "北欧风/沙发") != null);
        all.getChildAt(1).performClick();
        assertEquals("2", shadowOf(store).getNextStartedActivity().getStringExtra("id"));

        text(root, "评价").performClick();
        waitFor(() -> find(root, "颜色好看，物流很快。") != null);
        text(root, "沙发很舒服，做工精细。");

        // the reviews page is rebuilt after a visit to the home page: its reply replaces the list
        text(root, "店铺首页").performClick();
        settle();
        int replies = ShadowLog.getLogsForTag("jsmith---").size();
        text(root, "评价").performClick();
        waitFor(() -> ShadowLog.getLogsForTag("jsmith---").size() > replies);
        settle();
        assertEquals(2, ((RecyclerView) row(root, "颜色好看，物流很快。").getParent()).getAdapter().getItemCount());
    }

    @Test
    public void followingAStoreNeedsLoginThenFlipsBetweenUnfollowAndFollow() throws Exception {
        StoreActivity guest = store(HomeTest.home());
        assertEquals("关注", label(guest).getText().toString());
        label(guest).performClick();
        assertTrue(guest.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        StoreActivity store = store(login());
        assertEquals("取消关注", label(store).getText().toString());
        label(store).performClick();
        waitFor(() -> "关注".contentEquals(label(store).getText()));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(follows().contains("1:1"));
        label(store).performClick();
        waitFor(() -> "取消关注".contentEquals(label(store).getText()));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(follows().contains("1:1"));
    }

    @Test
    public void callingAStoreAsksFirstThenOpensTheDialer() {
        StoreActivity store = store(HomeTest.home());
        store.findViewById(R.id.storeTelIv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("拨打商家电话 03511234567", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03511234567", dial.getDataString());
    }
}
