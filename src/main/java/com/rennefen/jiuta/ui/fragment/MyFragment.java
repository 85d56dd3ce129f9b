/*
 * Builds the personal-center tab: on view creation it binds views, fills an eight-item shortcut
 * grid and, when logged in, loads profile data from my.php into the name, counters, avatar and
 * five order-count badges. The profile is fetched again on pull-to-refresh, on every onResume and
 * whenever a "my_update" broadcast arrives. The receiver for that broadcast is registered in
 * onStart and removed in onDestroy. Taps on the order row and the five status tabs open
 * AllOrderActivity with type "0" to "5". Grid taps open other screens by position, except position
 * 4, which requests service phone numbers from service.php and offers them in a dialog that opens
 * the dialer.
 */
package com.rennefen.jiuta.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.PhoneAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.UserBean;
import com.rennefen.jiuta.bean.VersionBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.UserFunction;
import com.rennefen.jiuta.function.VersionFunction;
import com.rennefen.jiuta.ui.activity.AboutUsActivity;
import com.rennefen.jiuta.ui.activity.AddressManagerActivity;
import com.rennefen.jiuta.ui.activity.AllOrderActivity;
import com.rennefen.jiuta.ui.activity.FeedBackActivity;
import com.rennefen.jiuta.ui.activity.HelpWebActivity;
import com.rennefen.jiuta.ui.activity.MessageListActivity;
import com.rennefen.jiuta.ui.activity.MyEvaluateActivity;
import com.rennefen.jiuta.ui.activity.MyFollowActivity;
import com.rennefen.jiuta.ui.activity.MyHistoryRecordActivity;
import com.rennefen.jiuta.ui.activity.RealAuthenticationActivity;
import com.rennefen.jiuta.ui.activity.SetActivity;
import com.rennefen.jiuta.ui.activity.ShopEnterActivity;
import com.rennefen.jiuta.ui.widget.ScrollDisenableListView;
import com.rennefen.jiuta.ui.widget.XsGridView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * this is also passed to setOnClickListener, so the base type must supply the View.OnClickListener
 * side that onClick overrides.
 */
public class MyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private LinearLayout mSetLl, mMsgLl;
    private ImageView mUserIv;
    private SwipeRefreshLayout mySwipeRefreshLayout;
    private XsGridView mBottomTypeGv;
    /**
     * One map per grid cell, keyed "img" and "text" to match the from array used by the
     * SimpleAdapter.
     */
    private List<Map<String, Object>> dataList;
    private SimpleAdapter adapter;
    private RelativeLayout mAllOrderLl;
    /**
     * MY_ACTION and APP_PHONE are page names appended to ConstantsUtil.BASE_URL when requests are
     * built.
     */
    private String MY_ACTION = "my.php";
    private String APP_PHONE = "service.php";
    private TextView mUserNametv, mMyfollowTv, mMyCollectTv, mMyValueTv, mNoPayTv, mNoDeliverTv, mReceivedTv, mEvaluateTv, mReFundTv;
    private LinearLayout ll_myfollowTv, ll_myCollectTv, ll_myValueTv;
    /**
     * Shared by every click handler; each case overwrites it before calling startActivity, so no
     * extras carry over between taps.
     */
    private Intent intent;
    /**
     * Latest parsed profile; the success callback reads it only after a null check, so a failed
     * parse leaves the views as they were.
     */
    private UserBean userBean;
    private TextView noPayTvnum, noDeliverTvnum, receivedTvnum, evaluateTvnum, reFundTvnum;
    /**
     * Replaced by each service.php response and handed to showTelDialog.
     */
    private List<VersionBean> phoneList;

    @Override
    protected void initParams(View parentView, Bundle savedInstanceState) {
        // The loading dialog is cancelled in the getMyData and getAppPhone callbacks. It is opened
        // before the login check, so when not logged in it stays open until onResume's getMyData
        // call returns.
        getLoadingDialog().show();
        mMsgLl = parentView.findViewById(R.id.msgLl);
        mSetLl = parentView.findViewById(R.id.setLl);
        mUserIv = parentView.findViewById(R.id.userIv);
        mySwipeRefreshLayout = parentView.findViewById(R.id.mySwipeRefreshLayout);
        // The refresh spinner cycles through these four colors while it is showing.
        mySwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off in both getMyData callbacks, so each pull ends when
                // the request finishes.
                mySwipeRefreshLayout.setRefreshing(true);
                getMyData();
            }
        });
        mBottomTypeGv = parentView.findViewById(R.id.bottomTypeGv);
        mAllOrderLl = parentView.findViewById(R.id.allOrderLl);
        mUserNametv = parentView.findViewById(R.id.userNametv);
        mMyfollowTv = parentView.findViewById(R.id.myfollowTv);
        mMyCollectTv = parentView.findViewById(R.id.myCollectTv);
        mMyValueTv = parentView.findViewById(R.id.myValueTv);
        mNoPayTv = parentView.findViewById(R.id.noPayTv);
        mNoDeliverTv = parentView.findViewById(R.id.noDeliverTv);
        mReceivedTv = parentView.findViewById(R.id.receivedTv);
        mEvaluateTv = parentView.findViewById(R.id.evaluateTv);
        mReFundTv = parentView.findViewById(R.id.reFundTv);
        ll_myfollowTv = parentView.findViewById(R.id.ll_myfollowTv);
        ll_myCollectTv = parentView.findViewById(R.id.ll_myCollectTv);
        ll_myValueTv = parentView.findViewById(R.id.ll_myValueTv);
        // The coupon block is always hidden, although mMyValueTv is still filled when data
        // arrives.
        ll_myValueTv.setVisibility(View.GONE);
        //tvnum
        noPayTvnum = parentView.findViewById(R.id.noPayTvnum);
        noDeliverTvnum = parentView.findViewById(R.id.noDeliverTvnum);
        receivedTvnum = parentView.findViewById(R.id.receivedTvnum);
        evaluateTvnum = parentView.findViewById(R.id.evaluateTvnum);
        reFundTvnum = parentView.findViewById(R.id.reFundTvnum);
        // INVISIBLE rather than GONE keeps each badge's space in the layout, so the tabs do not
        // shift when counts appear after loading.
        noPayTvnum.setVisibility(View.INVISIBLE);
        noDeliverTvnum.setVisibility(View.INVISIBLE);
        receivedTvnum.setVisibility(View.INVISIBLE);
        evaluateTvnum.setVisibility(View.INVISIBLE);
        reFundTvnum.setVisibility(View.INVISIBLE);
        // The grid is filled locally and needs no network, so it shows even when the user is not
        // logged in.
        initBottomData();
        if (checkLogin()) {
            getMyData();

        }
        mMsgLl.setOnClickListener(this);
        mSetLl.setOnClickListener(this);
        mAllOrderLl.setOnClickListener(this);
        mUserIv.setOnClickListener(this);
        parentView.findViewById(R.id.authStateTv).setOnClickListener(this);
        ll_myfollowTv.setOnClickListener(this);
        ll_myCollectTv.setOnClickListener(this);
        mNoPayTv.setOnClickListener(this);
        mNoDeliverTv.setOnClickListener(this);
        mNoDeliverTv.setOnClickListener(this);
        mReceivedTv.setOnClickListener(this);
        mEvaluateTv.setOnClickListener(this);
        mReFundTv.setOnClickListener(this);
        mBottomTypeGv.setOnItemClickListener(this);
    }


    /**
     * 网络请求 个人中心数据
     */
    private void getMyData() {
        // Posts the current userId with cache type 1. Both callbacks close the loading dialog and
        // stop the refresh spinner, so the method is safe to use from initParams, the refresh
        // gesture, onResume and the broadcast receiver.
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + MY_ACTION)
                                .addParam("uid", userId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getMyData---", result);
                                // The reply is parsed by UserFunction; a null result skips all
                                // view updates, but the spinner is still stopped below.
                                userBean = UserFunction.getInstance().getMyData(result);
                                if (userBean != null) {
                                    mUserNametv.setText(userBean.getNickName());
                                    mMyfollowTv.setText(userBean.getFocus());
                                    mMyCollectTv.setText(userBean.getCollect());
                                    mMyValueTv.setText(userBean.getCoupon());
                                    // Avatar loads asynchronously and falls back to the no-content
                                    // image if the URL fails.
                                    Picasso.with(mContext)
                                            .load(userBean.getPic())
                                            .error(R.mipmap.bg_nocontent_store)
                                            .into(mUserIv);
                                    // Each badge shows its count only when the count is above
                                    // zero; for example getNum1() = 3 shows "3" on the unpaid tab,
                                    // while 0 hides it. num1 to num5 map to the same tabs that
                                    // onClick opens with types "1" to "5".
                                    if (userBean.getNum1() > 0) {
                                        noPayTvnum.setVisibility(View.VISIBLE);
                                        noPayTvnum.setText(userBean.getNum1() + "");
                                    } else {
                                        noPayTvnum.setVisibility(View.INVISIBLE);
                                    }
                                    if (userBean.getNum2() > 0) {
                                        noDeliverTvnum.setVisibility(View.VISIBLE);
                                        noDeliverTvnum.setText(userBean.getNum2() + "");
                                    } else {
                                        noDeliverTvnum.setVisibility(View.INVISIBLE);
                                    }
                                    if (userBean.getNum3() > 0) {
                                        receivedTvnum.setVisibility(View.VISIBLE);
                                        receivedTvnum.setText(userBean.getNum3() + "");
                                    } else {
                                        receivedTvnum.setVisibility(View.INVISIBLE);
                                    }
                                    if (userBean.getNum4() > 0) {
                                        evaluateTvnum.setVisibility(View.VISIBLE);
                                        evaluateTvnum.setText(userBean.getNum4() + "");
                                    } else {
                                        evaluateTvnum.setVisibility(View.INVISIBLE);
                                    }
                                    if (userBean.getNum5() > 0) {
                                        reFundTvnum.setVisibility(View.VISIBLE);
                                        reFundTvnum.setText(userBean.getNum5() + "");
                                    } else {
                                        reFundTvnum.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // Runs after both a parsed and a null profile, so the spinner
                                // never stays on after a successful reply.
                                mySwipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                mySwipeRefreshLayout.setRefreshing(false);
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });


    }

    /**
     * Requests the service phone list with no parameters. The dialog only opens on success with a
     * non-empty list.
     */
    private void getAppPhone() {
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + APP_PHONE)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String result = info.getRetDetail();
                                Log.i("getAppPhone---", result);
                                // The status code, message and phone list are all read from the
                                // same reply; the list is parsed before the code is checked.
                                String code = CommonFunction.getInstance().getCommonFunction(result);
                                String msg = CommonFunction.getInstance().getCommonService(result);
                                phoneList = VersionFunction.getInstance().getPhoneList(result);
                                // Code "1" with an empty or null list does nothing visible; any
                                // other code shows the server's message as a toast.
                                if (code.equals("1")) {
                                    if (phoneList != null && phoneList.size() > 0) {
                                        showTelDialog(phoneList);
                                    }
                                } else {

                                    ToastUtil.showToast(mContext, msg, false);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });
    }

    /**
     * Builds the grid from two parallel arrays: index i supplies both the icon and the label of
     * cell i, and that index is the position handled in onItemClick.
     */
    private void initBottomData() {
        //get data
        String[] from = new String[]{"img", "text"};
        int[] to = new int[]{R.id.Iv, R.id.nameTv};
        dataList = new ArrayList<>();
        int[] imgtype = {
                R.mipmap.icon_my_foot,
                R.mipmap.icon_evalue_star,
                R.mipmap.icon_delivery_address,
                R.mipmap.icon_shopenter,
                R.mipmap.icon_online_service,
                R.mipmap.icon_help,
                R.mipmap.icon_feedback,
                R.mipmap.icon_about_us
        };
        String[] nametype = {
                "我的足迹",
                "我的评价",
                "收货地址",
                "商家入驻",
                "在线客服",
                "帮助",
                "意见反馈",
                "关于我们"
        };
        // The loop is bounded by imgtype.length, so nametype must have at least as many entries;
        // both currently hold eight.
        for (int i = 0; i < imgtype.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", imgtype[i]);
            map.put("text", nametype[i]);
            dataList.add(map);
        }
        // SimpleAdapter copies each map's "img" value into R.id.Iv and its "text" value into
        // R.id.nameTv in item_mybottomgv_layout.
        adapter = new SimpleAdapter(mContext,
                dataList,
                R.layout.item_mybottomgv_layout,
                from,
                to);
        mBottomTypeGv.setAdapter(adapter);
    }


    /**
     * Builds a popup listing the phone numbers; tapping a row dials that number and dismisses the
     * popup, and tapping outside also closes it.
     */
    private void showTelDialog(final List<VersionBean> phoneList) {
        View view = View.inflate(mContext, R.layout.dialog_phone_layout, null);
        // Scales the inflated layout for the current screen before it is attached to the dialog.
        SupportMultipleScreensUtil.scale(view);   //屏幕适配
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        // The content is fixed at 600 pixels wide, and its height wraps the list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, layoutParams);
        ScrollDisenableListView phoneLv = dialog.findViewById(R.id.phoneLv);
        PhoneAdapter adapter = new PhoneAdapter(mContext, phoneList, R.layout.item_phone_layout);
        phoneLv.setAdapter(adapter);
        phoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same phoneList the adapter was built from, so the
                // dialed number matches the tapped row.
                call(phoneList.get(position).getAppPhone());
                dialog.dismiss();
            }
        });
        // The dialog is centered horizontally with zero x and y offsets, and the changed
        // attributes are applied before show.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        dialog.onWindowAttributesChanged(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. The
     * new-task flag lets the dialer start in its own task.
     */
    private void call(String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_layout;
    }

    /**
     * Handles taps on every view registered in initParams. The order row uses type "0", and the
     * five status tabs use "1" to "5", in the same order as the badge counts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setLl:
                intent = new Intent(mContext, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.msgLl:
                intent = new Intent(mContext, MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.allOrderLl:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case R.id.authStateTv:
                intent = new Intent(mContext, RealAuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myfollowTv:
                intent = new Intent(mContext, MyFollowActivity.class);
                startActivity(intent);
                break;
            // The collection row and grid position 0 open the same MyHistoryRecordActivity, told
            // apart by the "shoucang" and "zuji" type extras.
            case R.id.ll_myCollectTv:
                intent = new Intent(mContext, MyHistoryRecordActivity.class);
                intent.putExtra("type", "shoucang");
                startActivity(intent);
                break;
            case R.id.noPayTv:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.noDeliverTv:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.receivedTv:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;
            case R.id.evaluateTv:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "4");
                startActivity(intent);
                break;
            case R.id.reFundTv:
                intent = new Intent(mContext, AllOrderActivity.class);
                intent.putExtra("type", "5");
                startActivity(intent);
                break;
        }
    }

    /**
     * Positions 0 to 7 follow the order of the imgtype and nametype arrays in initBottomData, so
     * reordering those arrays requires reordering these cases.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                intent = new Intent(mContext, MyHistoryRecordActivity.class);
                intent.putExtra("type", "zuji");
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(mContext, MyEvaluateActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent = new Intent(mContext, AddressManagerActivity.class);
                intent.putExtra("mold", "我的");
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(mContext, ShopEnterActivity.class);
                startActivity(intent);
                break;
            case 4:
                // No activity opens here; the phone dialog appears only after the service.php
                // request succeeds.
                getAppPhone();
                break;
            case 5:
                intent = new Intent(mContext, HelpWebActivity.class);
                // HelpWebActivity receives "2" under the "input" key.
                intent.putExtra("input", "2");
                startActivity(intent);
                break;
            case 6:
                intent = new Intent(mContext, FeedBackActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent = new Intent(mContext, AboutUsActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps repeated onStart calls from registering a second receiver.
        // onDestroy unregisters it and resets the field, so a later onStart registers it again.
        if (receiverTalk == null) {
            receiverTalk = new MyBroadCastReceiver();
            //注册广播接收者
            mContext.registerReceiver(receiverTalk, new IntentFilter(My));
        }
    }

    /**
     * 收到此广播时刷新个人中心数据
     */
    public static final String My = "my_update";
    /**
     * Non-null exactly while the receiver is registered with mContext.
     */
    private MyBroadCastReceiver receiverTalk;

    /**
     * Reloads the profile whenever an intent with the "my_update" action is received.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMyData();

        }
    }

    /**
     * Reloads on every resume, so counts changed on other screens show when the user returns to
     * this tab; this runs without the login check used in initParams.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMyData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverTalk != null) {
            // Unregisters with the same mContext used to register, and clears the field so that
            // onStart can register it again.
            mContext.unregisterReceiver(receiverTalk);
            receiverTalk = null;
        }
    }
}
