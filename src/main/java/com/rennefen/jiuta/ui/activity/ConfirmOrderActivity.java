/*
 * Shows an order confirmation screen for one or more cart items. toLoad collects the cart ids from
 * the launching intent, joins them with commas and asks order.php for a preview; the response
 * fills the goods list, the prices, any shop discount and the default address. The user can
 * replace the address through the address manager (request code 1, handled in onActivityResult)
 * and pick a delivery-time label from a dialog. Submitting checks that an address and a time are
 * set, gathers the per-item notes, posts everything to order_submit.php and, on success, opens the
 * payment screen with the returned order number. The joined id string, the address id and the
 * parsed preview are fields that the later steps read.
 */
package com.rennefen.jiuta.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ConfirmOrderAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.ConfirmOrderBean;
import com.rennefen.jiuta.bean.OrderBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.OrderFunction;
import com.rennefen.jiuta.ui.widget.ScrollDisenableListView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity {
    private RelativeLayout mConfirmAddressRl,rl_date,rl_yhjiage,rl_myValueTv;
    private Button mSubmitOrderBtn;
    private TextView priceSumTv,orderUserNameTv,tv_phone,tv_address,redPrinceTv,
            tv_postage, tv_coupon,tv_actual,tv_yf,tv_total,tv_date,tv_yhjiage;
    private View view;

    private Intent intent;
    private PopupWindow popupWindow;
    private RecyclerView rlv_order;
    private ConfirmOrderAdapter adapter;
    /**
     * Cart ids from the intent: a single string for type "1", or the whole serializable list for
     * type "2".
     */
    private List<String> id=new ArrayList<>();
    /**
     * Last parsed preview; getdatatwo forwards its total price to the payment screen, so until the
     * preview response arrives this is a freshly constructed bean.
     */
    private ConfirmOrderBean data=new ConfirmOrderBean();
    /**
     * The same list instance is handed to the adapter, so getdata fills it in place and then
     * notifies the adapter.
     */
    private List<ConfirmOrderBean.list>list=new ArrayList<>();
    /**
     * addressid comes first from the preview response and is replaced by the address picker; idstr
     * is the comma-joined cart ids sent to both endpoints.
     */
    private String addressid,idstr;

    /**
     * Filled only from the address picker's result and used to rebuild the address line.
     */
    private String province;
    private String city;
    private String country;
    private String detail,orderNum;
    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("确认订单");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView( R.layout.activity_confirmorder_layout);
        //数据
        if (getIntent().getStringExtra("type").equals("1")){
            id.add(getIntent().getStringExtra("id"));
        }else if (getIntent().getStringExtra("type").equals("2")){
            id.addAll((List<String>) getIntent().getSerializableExtra("id"));
        }
        rl_myValueTv = (RelativeLayout) findViewById(R.id.rl_myValueTv);
        view=findViewById(R.id.view);

        rl_myValueTv.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        //订单信息
        tv_postage=(TextView)findViewById(R.id.tv_postage);
        tv_coupon=(TextView)findViewById(R.id.tv_coupon);
        tv_actual=(TextView)findViewById(R.id.tv_actual);
        tv_yf=(TextView)findViewById(R.id.tv_yf);
        tv_total=(TextView)findViewById(R.id.tv_total);
        priceSumTv=(TextView)findViewById(R.id.priceSumTv);
        //收货地址
        orderUserNameTv=(TextView)findViewById(R.id.orderUserNameTv);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_date=(TextView)findViewById(R.id.tv_date);
        rl_date=(RelativeLayout)findViewById(R.id.rl_date);
        rl_date.setOnClickListener(this);

        rl_yhjiage=(RelativeLayout)findViewById(R.id.rl_yhjiage);
        // The discount row stays hidden until the preview reports a nonzero shop reduction.
        rl_yhjiage.setVisibility(View.GONE);
        tv_yhjiage=(TextView)findViewById(R.id.tv_yhjiage);
        redPrinceTv=(TextView)findViewById(R.id.redPrinceTv);
        mConfirmAddressRl=(RelativeLayout)findViewById(R.id.confirmAddressRl);
        mSubmitOrderBtn=(Button)findViewById(R.id.submitOrderBtn);
        mConfirmAddressRl.setOnClickListener(this);
        mSubmitOrderBtn.setOnClickListener(this);
        //列表
        rlv_order=(RecyclerView)findViewById(R.id.rlv_order);
        // A one-column grid in vertical orientation lays the goods rows out as a plain vertical
        // list.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rlv_order.setLayoutManager(gridLayoutManager);
        adapter=new ConfirmOrderAdapter(ConfirmOrderActivity.this,list);
        rlv_order.setAdapter(adapter);
        // Joins the ids in order, for example ["12","15","20"] becomes "12,15,20"; a single id
        // gives just that id.
        for (int i=0;i<id.size();i++){
            if (i==0){
                idstr=id.get(i);
            }else {
                idstr=idstr+","+id.get(i);
            }
        }

         // Runs after the adapter is attached, so the response can notify it directly.
         getdata(idstr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //收货地址
            case  R.id.confirmAddressRl:
                intent=new Intent(mContext, AddressManagerActivity.class);
                intent.putExtra("mold","订单");
                // Request code 1 is the case that onActivityResult matches to fill the chosen
                // address.
                startActivityForResult(intent,1);
                break;
            case R.id.submitOrderBtn:
               // An address id is required before submitting. If tv_date still shows the prompt
               // text, no delivery time has been chosen yet.
               if (addressid==null||addressid.equals("")||tv_phone.getText().equals("")||tv_address.getText().equals("")){
                   ToastUtil.showToast(ConfirmOrderActivity.this,"请选择收货地址",false);
               }else if (tv_date.getText().toString().equals("请选择配送时间")){
                   ToastUtil.showToast(ConfirmOrderActivity.this,"请选择配送时间",false);
               }else {
                   getdatatwo();
               }
                break;
            case R.id.rl_date:
                showDateDialog();
                break;
        }
    }

    /**
     * Posts uid and the joined cart ids; the callback parses the reply into data and fills the
     * list, price, discount and address views from it.
     */
    public void getdata(String cartid){
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"order.php")
                        .addParam("uid",userId)
                        .addParam("cartid",cartid)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail=info.getRetDetail();
                        Log.d("devlog", retDetail);
                        data=JSON.parseObject(retDetail, ConfirmOrderBean.class);
                        // Appends rather than replaces, so each call adds its goods after any rows
                        // already in the list.
                        list.addAll(data.getGoods().getList());
                        adapter.notifyDataSetChanged();

                        tv_postage.setText("快递￥"+data.getPostage()+"");

                        tv_actual.setText("￥"+data.getMoney());
                        //店铺满减
                       if (data.getJian().length()>0&&!data.getJian().equals("0.00")){
                           rl_yhjiage.setVisibility(View.VISIBLE);
                           tv_yhjiage.setText("-￥"+data.getJian()+"");
                           redPrinceTv.setText("店铺满减：-￥"+data.getJian()+"");
                       }
                        tv_yf.setText("￥"+data.getPostage());
                        // is_cou equal to 1 means a coupon is available; any other value shows the
                        // no-coupon label.
                        if(data.getIs_cou()==1) {
                            tv_coupon.setText("使用优惠券");
                        }else {
                            tv_coupon.setText("无可用优惠券");
                        }
                        //合计总价
                        tv_total.setText(data.getAll());

                        priceSumTv.setText(data.getAll());

                       //地址
                        orderUserNameTv.setText("收货人:"+data.getOrder().getName());
                        tv_phone.setText(data.getOrder().getPhone());
                        tv_address.setText(data.getOrder().getProvince()+data.getOrder().getCity()+data.getOrder().getCounty()+data.getOrder().getDetail());
                        // The default address id from the preview is used at submission unless the
                        // picker replaces it.
                        addressid=data.getOrder().getAid();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext,info.getRetDetail(), false);
                    }
                });
    }
    /**
     * Collects one note per goods row from the on-screen EditTexts, then posts the order with the
     * cart ids, address, delivery label and notes.
     */
    public void getdatatwo(){
        String info = "";

        // Each outer row holds an inner RecyclerView (rlv_data) whose rows hold an et_consult
        // note. getChildCount counts only the child views currently laid out, so only visible rows
        // contribute.
        for (int i=0;i<rlv_order.getChildCount();i++){
            RecyclerView rev=(RecyclerView)rlv_order.getChildAt(i).findViewById(R.id.rlv_data);
            for (int j=0;j<rev.getChildCount();j++){
                EditText text=(EditText) rev.getChildAt(j).findViewById(R.id.et_consult);
                // The very first note starts the string and every later one is prefixed with a
                // comma. For example, notes "a", "" and "b" give "a,,b", so empty notes still keep
                // their place.
                if(i==0&&j==0){
                    info=text.getText().toString();
                }else {
                    info=info+","+text.getText().toString();
                }
            }

        }
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"order_submit.php")
                        .addParam("cartid",idstr)
                        .addParam("address_id",addressid)
                        .addParam("coupon_id","0")
                        .addParam("uid",userId)
                        .addParam("time",tv_date.getText().toString())
                        .addParam("info", info)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String retDetail=info.getRetDetail();
                        Log.d("devlog", retDetail);
                        String result = CommonFunction.getInstance().getCommonFunction(retDetail);
                        String str=CommonFunction.getInstance().getCommonService(retDetail);
                        //解析result参数
                        if (result.equals("1")) {
                            OrderBean o = OrderFunction.getInstance().getOrderNumData(retDetail);
                            orderNum = o.getOrdernum();
                            intent = new Intent(mContext, PayChoiceActivity.class);
                            intent.putExtra("orderNum", orderNum);
                            // The price forwarded is the preview total from getdata, not
                            // recomputed after the address or time changed.
                            intent.putExtra("price", data.getAll());
                            intent.putExtra("inputType", "1");
                            startActivity(intent);
                            // finish removes this screen, so going back from the payment screen
                            // does not return to the confirmed order.
                            finish();
                        } else {
                            ToastUtil.showToast(mContext, str, false);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext,info.getRetDetail(), false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 with non-null data changes the address; a cancelled
        // pick keeps the current one.
        if(resultCode==RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if(data!=null) {
                        //填充所选收货地址
                        province=data.getStringExtra("province");
                        city=data.getStringExtra("city");
                        country=data.getStringExtra("country");
                        detail=data.getStringExtra("detail");
                        orderUserNameTv.setText("收货人:" + data.getStringExtra("name"));
                        tv_phone.setText(data.getStringExtra("phone"));
                        // Parts are concatenated without separators, matching how the preview
                        // address is shown.
                        tv_address.setText(province + city + country + detail);
                        // This replaces the preview's default id, so submission uses the picked
                        // address.
                        addressid=data.getStringExtra("addressid");
                    }
                    break;
            }
        }
    }

    public void date(){
        View popupView = LayoutInflater.from(this).inflate(R.layout.dialog_psdate, null, false);
        //对屏幕的适配
        SupportMultipleScreensUtil.scale(popupView);

        popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        //设置点击弹框外部，弹框消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        //设置阴影和点击事件
        View vp = popupView.findViewById(R.id.v_bg);
        vp.getBackground().setAlpha(95);
        vp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RadioGroup rg=(RadioGroup)popupView.findViewById(R.id.timeRg);
        RadioButton tv_one=(RadioButton)popupView.findViewById(R.id.tv_psone);
        RadioButton tv_two=(RadioButton)popupView.findViewById(R.id.tv_pstwo);
        RadioButton tv_three=(RadioButton)popupView.findViewById(R.id.tv_psthree);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.tv_psone:
                        tv_date.setText("周一至周五收货");
                        break;
                    case R.id.tv_pstwo:
                            tv_date.setText("收货时间不限");
                        break;
                    case R.id.tv_psthree:
                        tv_date.setText("周六日/节假日收货");
                        break;
                }
            }
        });
    }

    /**
     * Shows a list of three delivery-time labels; tapping one writes it into tv_date, which
     * replaces the prompt text that submission checks for.
     */
    private void showDateDialog() {
        View dialogView = View.inflate(mContext, R.layout.dialog_phone_layout,null);
        final String[] times = {"周一至周五收货","收货时间不限","周六日/节假日收货"};
        //对屏幕的适配
        SupportMultipleScreensUtil.scale(dialogView);
        final Dialog dialog = new Dialog(mContext, R.style.custom_dialog2);
        // The content width is a fixed 650 pixels and the height wraps the list.
        dialog.setContentView(dialogView,new LinearLayout.LayoutParams(650, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((TextView)dialog.findViewById(R.id.titleTv)).setText("收货时间");
        ScrollDisenableListView phoneLv = (ScrollDisenableListView)dialog.findViewById(R.id.phoneLv);
        // Each label is bound into the phoneTv text view of item_phone_layout.
        phoneLv.setAdapter(new ArrayAdapter<String>(mContext,R.layout.item_phone_layout,R.id.phoneTv,times));
        phoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes times directly because the adapter was built from that same
                // array.
                tv_date.setText(times[position]);
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // The dialog is centred horizontally with zero x and y offsets applied through the window
        // attributes.
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams attributesParams = window.getAttributes();
        attributesParams.x = 0;
        attributesParams.y = 0;
        dialog.onWindowAttributesChanged(attributesParams);
        // Touching outside closes the dialog without changing tv_date.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
