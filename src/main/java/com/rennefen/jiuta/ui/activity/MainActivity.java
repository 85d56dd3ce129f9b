/*
 * Hosts the app's four tabs in a BottomBar that places their fragments in fl_container, and closes
 * the app after two back presses in quick succession. The static mainActivity field points to the
 * live instance from toLoad until onDestroy clears it.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Toast;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.ui.fragment.ClassificationFragment;
import com.rennefen.jiuta.ui.fragment.HomeFragment;
import com.rennefen.jiuta.ui.fragment.MyFragment;
import com.rennefen.jiuta.ui.fragment.ShopCartFragment;
import com.rennefen.jiuta.ui.widget.BottomBar;

public class MainActivity extends BaseActivity {

    private BottomBar mBottomBar;

    private long exitTime;
    public static MainActivity mainActivity;

    @Override
    public void initVariable() {
        // toLoad looks up bottom_bar without setting a layout itself, so the content view must
        // already be set here.
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void toLoad(Bundle savedInstanceState) {
        mainActivity=this;
        mBottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        // Tabs appear in the order they are added; each item takes a fragment class, a title, and
        // a normal and a pressed icon.
        mBottomBar
                .setContainer(R.id.fl_container)
                .setTitleSize(12)
                .setTitleBeforeAndAfterColor("#d3d3d3", "#34d1a3")
                .addItem(HomeFragment.class,
                        "首页",
                        R.mipmap.icon_home_normal,
                        R.mipmap.icon_home_press)
                .addItem(ClassificationFragment.class,
                        "分类",
                        R.mipmap.icon_classifiy_normal,
                        R.mipmap.icon_classifiy_press)
                .addItem(ShopCartFragment.class,
                        "购物车",
                        R.mipmap.icon_shopcart_normal,
                        R.mipmap.icon_shopcart_press)
                .addItem(MyFragment.class,
                        "我的",
                        R.mipmap.icon_my_normal,
                        R.mipmap.icon_my_press)
                .build();
    }

    @Override
    public void onClick(View view) {

    }


    //不调用super，不保存Fragment的状态
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onBackPressed() {
        /***连续按两次退出程序**/
        if ((System.currentTimeMillis() - this.exitTime) > 2000) {
            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
            this.exitTime = System.currentTimeMillis();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points to this instance, so a newer MainActivity
        // that has already replaced it keeps its reference.
        if (mainActivity == this) mainActivity = null;
    }
}
