/*
 * Lets the user pick, edit or delete saved delivery addresses, with the current location shown as
 * text. toLoad reverse-geocodes HomeFragment.latLonPoint through GeocodeSearch, whose answer
 * arrives in onRegeocodeSearched, and requests the address list for userId. onResume requests the
 * list again, so returning from NewAddressActivity refreshes it. initCustomData builds an
 * AddressAdapter over at most two entries, and a "more" toggle swaps in the full list; initClick
 * must run after every new adapter because the item listener lives on that adapter. Item clicks
 * act on the "mold" extra, either returning the address as a result or opening it for editing;
 * long clicks confirm deletion.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.AddressAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.AddressListBean;
import com.rennefen.jiuta.function.AddressListFuntion;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.ui.fragment.HomeFragment;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.List;

/**
 * 地址管理界面
 */
public class AddressManagerActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {

    private RecyclerView AddressManagerRv;//收货地址列表
    private GeocodeSearch geocoderSearch;
    private LinearLayout mNoContetnLl;//空占位图
    private TextView mNocontentTipTv;//提示语句
    private TextView mCurrentpositionTv;//当前位置
    private RelativeLayout mCurrentPositionRl;
    private AddressAdapter addressAdapter;
    /**
     * Path appended to ConstantsUtil.BASE_URL for the list request.
     */
    private String ADDRESSLIST_ACTION = "address_list.php";
    /**
     * Path appended to ConstantsUtil.BASE_URL for the delete request.
     */
    private String DELETEADDRESS_ACTION = "address_del.php";
    /**
     * Replaced by each successful list reply; click positions from the adapter are used as indices
     * into this list.
     */
    private List<AddressListBean> addressListBeanList;
    /**
     * initClick compares this against "个人", "订单" and "我的" to decide what an item click does.
     */
    private String mold;//从具体界面进入
    private Intent intent;
    private String addressName;
    private TextView mMoreTv;//更多
    private List<AddressListBean> twoList;
    /**
     * True while the adapter shows only the first two entries; the "more" click flips it.
     */
    private boolean isShort = true;
    /**
     * Holds the id of the last long-pressed entry before the delete dialog opens.
     */
    private String addressId;

    @Override
    public void initVariable() {

        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("选择收货地址");

        // Callers are expected to pass "mold", since initClick calls equals on it directly.
        mold = getIntent().getStringExtra("mold");
    }


    @Override
    public void toLoad(Bundle savedInstanceState) {

        setContentView(R.layout.acitivity_addressmanager_layout);
        // Cancelled in either callback of getAddressListData.
        getLoadingDialog().show();

        mNoContetnLl = (LinearLayout) findViewById(R.id.noContetnLl);
        mNocontentTipTv = (TextView) findViewById(R.id.nocontentTipTv);
        mCurrentpositionTv = (TextView) findViewById(R.id.currentpositionTv);
        mCurrentPositionRl = (RelativeLayout) findViewById(R.id.currentPositionRl);
        mMoreTv = (TextView) findViewById(R.id.moreTv);
        AddressManagerRv = (RecyclerView) findViewById(R.id.addressManagerRv);
        AddressManagerRv.setLayoutManager(new LinearLayoutManager(mContext));//设置列表布局
        // The listener is set before getAddress queries, since the result is delivered only to
        // onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);//逆地址编码回调
        // Uses the point stored statically in HomeFragment; the position text keeps its layout
        // value until the async answer arrives.
        getAddress(HomeFragment.latLonPoint);

        getAddressListData();

        mMoreTv.setOnClickListener(this);

    }

    public void getAddress(final LatLonPoint latLonPoint) {

        // Reverse-geocode query with a search radius of 200 and AMap coordinates;
        // getFromLocationAsyn returns at once and the answer comes to onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.addressmanager_menu, menu);
        // The inflated menu supplies the action_address item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Opens NewAddressActivity in "新增" mode; the new address appears through the list reload
        // in onResume.
        if (item.getItemId() == R.id.action_address) {    //直接添加信息

            intent = new Intent(mContext, NewAddressActivity.class);
            intent.putExtra("state", "新增");
            startActivity(intent);

        }
        return super.onOptionsItemSelected(item);
    }

    //逆地址编码
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int state) {

        // Any state other than CODE_AMAP_SUCCESS is passed to ToastUtil.showerror and the position
        // text stays as it was.
        if (state == AMapException.CODE_AMAP_SUCCESS) {
            // On success with a null result or address, nothing changes.
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // A blank formatted address shows the fallback message instead.
                if (StringUtil.isNotBlankAndEmpty(addressName)) {
                    mCurrentpositionTv.setText(addressName);
                } else {
                    mCurrentpositionTv.setText("定位失败,请选择其他收货地址吧...");
                }
            }
        } else {
            ToastUtil.showerror(mContext, state);
        }
    }

    /**
     * Only reverse geocoding is requested in this screen, so nothing is handled here.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {


    }

    /**
     * 获取用户添加的已有收货地址列表
     */
    private void getAddressListData() {

        // Posts uid with cache type 3; the loading dialog from toLoad is closed in both callbacks.
        OkHttpUtil.Builder().setCacheType(3).
                build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + ADDRESSLIST_ACTION).
                        addParam("uid", userId).
                        build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        // The empty placeholder is hidden first and shown again only when the
                        // status is not "1".
                        mNoContetnLl.setVisibility(View.GONE);

                        String message = info.getRetDetail();
                        Log.i("getAddressListData---", message);

                        // Status "1" from getCommonFunction means the reply carries an address
                        // list.
                        String verify = CommonFunction.getInstance().getCommonFunction(message);
                        CommonFunction.getInstance().getCommonService(message);
                        if (verify.equals("1")) {
                            addressListBeanList = AddressListFuntion.getInstance().getAddressList(message);

                            // A non-empty list builds a new adapter; an empty list leaves the
                            // previous adapter on screen.
                            if (addressListBeanList.size() > 0 && addressListBeanList != null) {
                                initCustomData();//初始化列表数据
                            }

                        } else {
                            //暂时没有收货地址
                            mNoContetnLl.setVisibility(View.VISIBLE);
                            mNocontentTipTv.setText("抱歉,您还没有收货地址");

                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        // On failure the library's retDetail text is shown as the toast.
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);

                    }
                });


    }

    /**
     * Example: with 5 addresses the adapter covers indices 0–1, the "more" text is visible and
     * isShort is true; with 2 addresses the full list is shown and "more" is hidden.
     */
    private void initCustomData() {

        if (addressListBeanList.size() > 2) {

            addressAdapter = new AddressAdapter(mContext, addressListBeanList.subList(0, 2));
            mMoreTv.setVisibility(View.VISIBLE);
            isShort = true;
        } else {
            mMoreTv.setVisibility(View.GONE);
            addressAdapter = new AddressAdapter(mContext, addressListBeanList);
            AddressManagerRv.setAdapter(addressAdapter);
        }


        // Both branches end here, and initClick then attaches the item listener to the new
        // adapter.
        AddressManagerRv.setAdapter(addressAdapter);
        initClick();
    }


    /**
     * 删除收货地址
     */
    private void getDeleteData(String addressId) {
        // Cancelled in both callbacks of this request.
        getLoadingDialog().show();

        OkHttpUtil.Builder().setCacheType(1).
                build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + DELETEADDRESS_ACTION).
                        addParam("uid", userId).
                        addParam("id", addressId).
                        build(), new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();

                        String message = info.getRetDetail();
                        Log.i("getDeleteData---", message);

                        String verify = CommonFunction.getInstance().getCommonFunction(message);
                        String service = CommonFunction.getInstance().getCommonService(message);
                        // Both outcomes toast the server's service message; the row was already
                        // removed locally by the dialog.
                        if (verify.equals("1")) {
                            ToastUtil.showToast(mContext, service, false);

                        } else {
                            ToastUtil.showToast(mContext, service, false);
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        getLoadingDialog().cancel();
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);

                    }
                });


    }

    /**
     * 删除提示框
     */
    private void showDeleteDialog(final String addressId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("是否删除该条地址?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The request is sent and the row removed from the adapter at once, without
                // waiting for the server's reply.
                getDeleteData(addressId);
                addressAdapter.removeData(position);
                addressAdapter.notifyDataSetChanged();
            }
        });
        // A null listener means cancel only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
    }


    /**
     * Must run after each new AddressAdapter is set, since the listener is stored on that adapter
     * instance.
     */
    private void initClick() {

        addressAdapter.setmOnItemClickLitener(new AddressAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // For "个人" or "订单" the chosen address is put on this activity's own intent and
                // returned to the caller, then the screen closes.
                if (mold.equals("个人") || mold.equals("订单")) {//个人
                    getIntent().putExtra("addressid", addressListBeanList.get(position).getId());
                    getIntent().putExtra("province", addressListBeanList.get(position).getProvince());
                    getIntent().putExtra("city", addressListBeanList.get(position).getCity());
                    getIntent().putExtra("country", addressListBeanList.get(position).getCounty());
                    getIntent().putExtra("detail", addressListBeanList.get(position).getDetail());
                    getIntent().putExtra("name", addressListBeanList.get(position).getName());
                    getIntent().putExtra("phone", addressListBeanList.get(position).getPhone());
                    // The caller reads the address fields put on this activity's own intent.
                    setResult(RESULT_OK, getIntent());
                    finish();

                } else if (mold.equals("我的")) {//我的
                    intent = new Intent(mContext, NewAddressActivity.class);
                    intent.putExtra("province", addressListBeanList.get(position).getProvince());
                    intent.putExtra("city", addressListBeanList.get(position).getCity());
                    intent.putExtra("country", addressListBeanList.get(position).getCounty());
                    intent.putExtra("name", addressListBeanList.get(position).getName());
                    intent.putExtra("phone", addressListBeanList.get(position).getPhone());
                    if (addressListBeanList.get(position).getDetail() != null) {
                        intent.putExtra("detail", addressListBeanList.get(position).getDetail());
                    } else {
                        intent.putExtra("detail", "");
                    }
                    intent.putExtra("addressid", addressListBeanList.get(position).getId());
                    intent.putExtra("state", "编辑");
                    startActivity(intent);

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The dialog gets both the server id to delete and the adapter position to remove.
                addressId = addressListBeanList.get(position).getId();

                showDeleteDialog(addressId, position);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.moreTv:
                // Switches between the full list and the first two entries, replacing the adapter
                // each time; initClick then re-attaches the item listener.
                if (isShort) {
                    addressAdapter = new AddressAdapter(mContext, addressListBeanList);
                    AddressManagerRv.setAdapter(addressAdapter);
                    mMoreTv.setVisibility(View.GONE);
                    isShort = false;
                } else {
                    addressAdapter = new AddressAdapter(mContext, addressListBeanList.subList(0, 2));
                    AddressManagerRv.setAdapter(addressAdapter);
                    mMoreTv.setVisibility(View.VISIBLE);
                    isShort = true;
                }
                initClick();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Reloads the list whenever the screen returns to the foreground, such as after
        // NewAddressActivity finishes.
        super.onResume();
        //更新地址列表
        getAddressListData();

    }
}
