/*
 * Form for adding or editing a delivery address. initVariable reads the "state" extra: "1" or "新增"
 * means add; any other value means edit, and the form is filled from the intent extras. Province,
 * city and county are picked from a three-level picker built from "province.json", while the text
 * fields are copied into the shared fields when save is pressed. After checkDataNotNull passes,
 * the form posts to address.php with type "1" (add) or "2" (edit, with the address id). A success
 * reply from an add in state "1" opens ConfirmOrderActivity; any other success shows the server
 * message and closes the page.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.Address;
import com.rennefen.jiuta.bean.JsonBean;
import com.rennefen.jiuta.function.AddressFunction;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.ui.widget.pickview.OnOptionsSelectListener;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerBuilder;
import com.rennefen.jiuta.ui.widget.pickview.OptionsPickerView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.GetJsonDataUtil;
import com.rennefen.jiuta.util.SoftKeyboardUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 新增地址页
 */

public class NewAddressActivity extends BaseActivity {

    //收货地址规则
    private RelativeLayout mAreaRl;
    /**
     * Shows province, city and county joined with no separator, for example the three picked names
     * in a row.
     */
    private TextView mAreaTv;
    private EditText mPersonNameEt,mTelNumEt,mHouseEt,mBuildNumEt;//收货人 /手机号/小区，道路/门牌号
    private Button mSaveBtn;
    //城市选择相关变量
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    /**
     * Kept index-aligned with options1Items: options2Items.get(p) holds the city names of province
     * p, and options3Items.get(p).get(c) holds the areas of city c in that province, which is how
     * the picker's three indices are resolved.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Shared by the picker callback, onClick and both requests. country is sent under the
     * parameter name "county".
     */
    private String name,phone,province,city,country,detail,number,addressId,state;   //参数
    /**
     * Both the add request and the edit request post to this one endpoint; the "type" parameter
     * tells them apart.
     */
    private String ADDRESS_ACTION = "address.php";

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("新增地址");
        // The intent must carry "state", since equals is called on it here and again on save and
        // on success.
        state = getIntent().getStringExtra("state");

        if (state.equals("1")||state.equals("新增")){

        }else
        {
            // In edit mode the house number is not read from the extras, so its field starts empty
            // and is sent as whatever the user types.
            addressId = getIntent().getStringExtra("addressid");
            name = getIntent().getStringExtra("name");
            phone = getIntent().getStringExtra("phone");
            province = getIntent().getStringExtra("province");
            city = getIntent().getStringExtra("city");
            country = getIntent().getStringExtra("country");
            detail = getIntent().getStringExtra("detail");
        }
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newaddress_layout);

        mAreaRl = (RelativeLayout) findViewById(R.id.areaRl);
        mAreaTv = (TextView) findViewById(R.id.areaTv);
        mPersonNameEt = (EditText) findViewById(R.id.personNameEt);
        mTelNumEt = (EditText) findViewById(R.id.telNumEt);
        mHouseEt = (EditText) findViewById(R.id.houseEt);
        mBuildNumEt = (EditText) findViewById(R.id.buildNumEt);
        mSaveBtn = (Button) findViewById(R.id.saveBtn);

        mPersonNameEt.setText(name);
        mTelNumEt.setText(phone);
        mHouseEt.setText(detail);

        // The area line is filled only when all three parts are present, as in edit mode; in add
        // mode it starts empty until the picker sets it.
        if (StringUtil.isNotBlankAndEmpty(province)
                &&StringUtil.isNotBlankAndEmpty(city)
                &&StringUtil.isNotBlankAndEmpty(country)){
            mAreaTv.setText(province+city+country);
        } else {
            mAreaTv.setText("");
        }

        // The picker data is built once, before either click listener is registered.
        initAddressJsonData();

        mAreaRl.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);
    }

    /**
     * 初始化地址联动数据
     */
    private void initAddressJsonData() {
        GetJsonDataUtil jsonUtil = new GetJsonDataUtil();
        String jsonStr = jsonUtil.getJson(mContext,"province.json");
        ArrayList<JsonBean> jsonBeanList = AddressFunction.parseData(jsonStr);

        options1Items = jsonBeanList;

        // For each province, the loop builds the list of its city names and the matching list of
        // area lists, then appends both, so index p in all three structures refers to the same
        // province.
        for (int i=0;i<jsonBeanList.size();i++){//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBeanList.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String cityName = jsonBeanList.get(i).getCityList().get(c).getName();
                cityList.add(cityName);

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBeanList.get(i).getCityList().get(c).getArea() == null
                        ||jsonBeanList.get(i).getCityList().get(c).getArea().size() ==0){
                    city_AreaList.add("");
                } else {
                    city_AreaList.addAll(jsonBeanList.get(i).getCityList().get(c).getArea());
                }

                // Appended in the same order as cityList, so the city index c selects the matching
                // area list.
                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }

            options2Items.add(cityList); //添加城市列表
            options3Items.add(province_AreaList);//添加地区列表
        }
    }

    /**
     * 地址选择器弹窗
     */
    private void showAddressPopView() {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // The three indices resolve the names in the aligned lists; for example 0, 2, 1 gives
            // the first province, its third city and that city's second area. The names are stored
            // in the fields that the save path sends.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //根据三级下标，查找选择项
                String tx = options1Items.get(options1).getPickerViewText()
                        + options2Items.get(options1).get(options2)
                        + options3Items.get(options1).get(options2).get(options3);
                province = options1Items.get(options1).getPickerViewText();
                city = options2Items.get(options1).get(options2);
                country = options3Items.get(options1).get(options2).get(options3);
                mAreaTv.setText(tx);
            }
        }).setTitleText("城市选择")
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(17)
                .build();

        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Province, city and county come from the fields, not from the arguments.
     */
    private void getNewAddressData(String name, String phone, String detail, String number) {
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+ADDRESS_ACTION)
                                .addParam("type","1")//1新增
                                .addParam("uid",userId)
                                .addParam("province",province)//省
                                .addParam("city",city)//市
                                .addParam("county",country)//区
                                .addParam("detail",detail)//详细
                                .addParam("number",number)//门牌号
                                .addParam("name",name)//姓名
                                .addParam("phone",phone)//电话
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String jsonStr = info.getRetDetail();
                                Address data = JSON.parseObject(jsonStr,Address.class);
                                Log.i("getNewAddressData---",jsonStr);
                                // CommonFunction pulls a status code and a message out of the
                                // reply; only status "1" counts as success here.
                                String function = CommonFunction.getInstance().getCommonFunction(jsonStr);
                                String service = CommonFunction.getInstance().getCommonService(jsonStr);

                                if (function.equals("1")){
                                    // Only state "1" goes on to ConfirmOrderActivity; state "新增"
                                    // just shows the message and closes. The "type" extra is
                                    // forwarded, and the "id" extra is read as a String when the
                                    // type is "1" and as a Serializable otherwise. In this path
                                    // the intent must also carry "type".
                                    if (state.equals("1")){
                                        Intent intent=new Intent(NewAddressActivity.this, ConfirmOrderActivity.class);
                                        intent.putExtra("type",getIntent().getStringExtra("type"));
                                        if (getIntent().getStringExtra("type").equals("1")){
                                            intent.putExtra("id",getIntent().getStringExtra("id"));
                                        }else
                                        {
                                            intent.putExtra("id",getIntent().getSerializableExtra("id"));
                                        }

                                        startActivity(intent);
                                        // finish removes the form, so going back from the order
                                        // screen does not return to it.
                                        finish();
                                    }else {
                                        ToastUtil.showToast(mContext,service,false);
                                        finish();
                                    }
                                } else {
                                    // On a non-success status the page stays open with the entered
                                    // data, so the user can correct it and save again.
                                    ToastUtil.showToast(mContext, service, false);
                                }
                            }
                        }
                );
    }

    /**
     * Edit sends type "2" with addressId and the house number. It uses the fields that onClick has
     * just refreshed.
     */
    private void editAddressData() {
        OkHttpUtil.Builder()
                .setCacheType(1)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+ADDRESS_ACTION)
                                .addParam("type","2")
                                .addParam("id",addressId)
                                .addParam("uid",userId)
                                .addParam("province",province)
                                .addParam("city",city)
                                .addParam("county",country)
                                .addParam("detail",detail)
                                .addParam("number",number)//门牌号
                                .addParam("name",name)
                                .addParam("phone",phone)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String jsonStr = info.getRetDetail();
                                Log.i("getNewAddressData---",jsonStr);
                                String function = CommonFunction.getInstance().getCommonFunction(jsonStr);
                                String service = CommonFunction.getInstance().getCommonService(jsonStr);
                                // As with adding, only status "1" closes the page; any other
                                // status shows the server message and keeps the form open.
                                if (function.equals("1")){
                                    ToastUtil.showToast(mContext,service,false);
                                    finish();//保存成功后关闭页面
                                } else {
                                    ToastUtil.showToast(mContext,service,false);
                                }
                            }
                        }
                );
    }

    /**
     * 加载网络数据前非空及规则判断
     */
    private boolean checkDataNotNull(String name, String phone,
                                     String province,  String city, String county,
                                     String detail
    ) {
        // Checks run in a fixed order: name, empty phone, phone format, province, city, county,
        // then detail. The first failure shows its own toast and returns false, so only one
        // message appears at a time. The house number is not checked.
        if (!StringUtil.isNotBlankAndEmpty(name)){
            ToastUtil.showToast(mContext,"请输入收货人姓名",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(phone)){
            ToastUtil.showToast(mContext,"手机号不能为空",true);
            return false;
        }else if (!StringUtil.isMobilephone(phone)){
            ToastUtil.showToast(mContext,"手机号格式不正确",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(province)){
            ToastUtil.showToast(mContext,"请选择地区",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(city)){
            ToastUtil.showToast(mContext,"请选择地区",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(county)){
            ToastUtil.showToast(mContext,"请选择地区",true);
            return false;
        }
        if (!StringUtil.isNotBlankAndEmpty(detail)){
            ToastUtil.showToast(mContext,"请输入详细地址",true);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.areaRl://选择地区
                SoftKeyboardUtil.hideSoftKeyboard(mContext);
                showAddressPopView();
                break;
            case R.id.saveBtn:
                // The text fields are copied into the shared fields before validation, because
                // editAddressData reads only the fields and the add request is passed these same
                // values.
                detail = mHouseEt.getText().toString();
                number = mBuildNumEt.getText().toString();
                name = mPersonNameEt.getText().toString();
                phone = mTelNumEt.getText().toString();

                // province, city and country come from the picker or, in edit mode, from the
                // extras; they are not read from the form here.
                if (checkDataNotNull(name, phone, province, city, country, detail)) {
                    // Uses the same state values as initVariable to choose between the add request
                    // and the edit request.
                    if (state.equals("新增") || state.equals("1")) {
                        getNewAddressData(name, phone, detail, number);
                    } else {
                        editAddressData();
                    }

                }
                break;
        }
    }

}
