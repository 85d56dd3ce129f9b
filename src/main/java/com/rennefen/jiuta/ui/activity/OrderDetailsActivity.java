/*
 * Shows one order's details, opened with "id" and "type" extras, and lets the user cancel a refund
 * request. toLoad binds the views, hides the time rows and the discount row, and requests
 * order_refund.php. It sends type "1" when the extra type is "5" and "2" otherwise. getdata's
 * callback parses the reply into the data field with fastjson, sets the status text, reveals the
 * time rows by the order's type, shows what is left of a 7-day window via getTimeExpend, and fills
 * the fields. onClick reads ids from data to open the store, the goods page or customer service.
 * The submit button posts refund_undo.php and closes the screen on success.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.OrderDetailsBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderDetailsActivity extends BaseActivity {

    private TextView tv_state, tv_time, tv_msg, orderUserNameTv, tv_phone, tv_address, tv_shop, tv_goodsname, tv_goodspresent,
            tv_goodsprice, tv_goodsnum, tv_consult, tv_date, tv_postage, tv_actual, tv_zj, tv_ordernum, tv_creattime,
            tv_paytime, tv_starttime, tv_dealtime;
    private ImageView iv_goodsimg,iv_time;
    private CircleImageView civ_shop;
    private Button btn_contact,submitOrderBtn;
    /**
     * id is the order id sent with both requests; type is the opening extra that selects the type
     * parameter getdata sends.
     */
    private String id,type;
    private LinearLayout ll_goods,ll_commodeity;
    /**
     * Starts as an empty bean and is replaced by each parsed reply. The click handlers read the
     * store and goods ids from it.
     */
    private OrderDetailsBean data = new OrderDetailsBean();

    /**
     * Rows that appear only for some order types or values. toLoad hides the three time rows and
     * the discount row before any data arrives.
     */
    private RelativeLayout rl_fktime,rl_fhtime,rl_cjtime,rl_yhjiage,rl_myValueTv;
    private TextView tv_yhjiage;

    /**
     * Path joined to ConstantsUtil.BASE_URL for the cancel-refund request.
     */
    private String CANCLE_REFUND_ACTION = "refund_undo.php";

    @Override
    public void initVariable() {

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetails);
        tv_state = (TextView) findViewById(R.id.tv_state);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        orderUserNameTv = (TextView) findViewById(R.id.orderUserNameTv);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        civ_shop = (CircleImageView) findViewById(R.id.civ_shop);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        iv_goodsimg = (ImageView) findViewById(R.id.iv_goodsimg);
        tv_goodsname = (TextView) findViewById(R.id.tv_goodsname);
        tv_goodspresent = (TextView) findViewById(R.id.tv_goodspresent);
        tv_goodsprice = (TextView) findViewById(R.id.tv_goodsprice);
        tv_goodsnum = (TextView) findViewById(R.id.tv_goodsnum);
        tv_consult = (TextView) findViewById(R.id.tv_consult);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_postage = (TextView) findViewById(R.id.tv_postage);
        rl_myValueTv = (RelativeLayout) findViewById(R.id.rl_myValueTv);
        tv_actual = (TextView) findViewById(R.id.tv_actual);
        tv_zj = (TextView) findViewById(R.id.tv_zj);
        tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
        tv_creattime = (TextView) findViewById(R.id.tv_creattime);
        tv_paytime = (TextView) findViewById(R.id.tv_paytime);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_dealtime = (TextView) findViewById(R.id.tv_dealtime);
        btn_contact = (Button) findViewById(R.id.btn_contact);
        submitOrderBtn = (Button) findViewById(R.id.submitOrderBtn);

        ll_goods = (LinearLayout) findViewById(R.id.ll_goods);
        ll_commodeity = (LinearLayout) findViewById(R.id.ll_commodeity);

        ll_goods.setOnClickListener(this);
        ll_commodeity.setOnClickListener(this);

        //时间
        rl_fktime = (RelativeLayout) findViewById(R.id.rl_fktime);
        rl_fhtime = (RelativeLayout) findViewById(R.id.rl_fhtime);
        rl_cjtime = (RelativeLayout) findViewById(R.id.rl_cjtime);
        // The time rows start hidden because getdata only ever makes rows visible. An order at an
        // earlier stage therefore keeps its later times out of view.
        rl_fktime.setVisibility(View.GONE);
        rl_fhtime.setVisibility(View.GONE);
        rl_cjtime.setVisibility(View.GONE);
        //优惠金额
        rl_yhjiage = (RelativeLayout) findViewById(R.id.rl_yhjiage);
        // Stays hidden unless getdata finds a non-zero jian value in the reply.
        rl_yhjiage.setVisibility(View.GONE);
        tv_yhjiage = (TextView) findViewById(R.id.tv_yhjiage);



        // The type extra is required, because the equals call below is made on it.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        // An extra type of "5" requests with type parameter "1"; every other value, including
        // other digits, sends "2".
        if (type.equals("5")) {
            getdata("1");

        } else {
            getdata("2");
        }

        btn_contact.setOnClickListener(this);
        submitOrderBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goods:
                // Opens the store page with the order's store id, read from the last parsed reply.
                Intent intent = new Intent(OrderDetailsActivity.this, StoreActivity.class);
                intent.putExtra("storeId",data.getList().getSid());
                mContext.startActivity(intent);
                break;
            case R.id.ll_commodeity:
                // Opens the goods page with the goods id from the same reply.
                Intent intent1 = new Intent(OrderDetailsActivity.this, CommodityDetailActivity.class);
                intent1.putExtra("id", data.getList().getGid());
                mContext.startActivity(intent1);
                break;
            case R.id.btn_contact:
                // Customer service receives the store id under the key "id", not the order id.
                Intent intent2 = new Intent(mContext, CustomerServiceActivity.class);
                intent2.putExtra("id",data.getList().getSid());
                mContext.startActivity(intent2);

                break;
            case R.id.submitOrderBtn:
                // Sends the cancel-refund request. The button is made visible only for order types
                // "6" and "7".
                getCancelRefundData();
                break;
            default:
                break;
        }
    }

    private void getCancelRefundData(){
        // Posts uid and the order id. A function value of "1" shows the server text and finishes
        // this activity; any other value shows the text and keeps the screen open.
        OkHttpUtil.Builder().setCacheType(1).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + CANCLE_REFUND_ACTION)
                                .addParam("uid",userId)
                                .addParam("id",id)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String data = info.getRetDetail();
                                Log.d("getCancelRefundData---",data);
                                String function = CommonFunction.getInstance().getCommonFunction(data);
                                String service = CommonFunction.getInstance().getCommonService(data);
                                if (function.equals("1")){
                                    ToastUtil.showToast(mContext,service,false);
                                    finish();
                                } else {
                                    ToastUtil.showToast(mContext,service,false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }
                        });
    }

    public void getdata(String typedd) {
        // Posts uid, the order id and typedd. The whole reply is parsed into data, which replaces
        // the earlier bean that the click handlers use.
        OkHttpUtil.Builder().setCacheType(3).build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+"order_refund.php")
                                .addParam("uid",userId)
                                .addParam("id",id)
                                .addParam("type",typedd)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String s = info.getRetDetail();
                                Log.d("getdata---", s);
                                data = JSON.parseObject(s, OrderDetailsBean.class);
                                // The status text and time rows follow the order's type, and each
                                // later stage reveals one more time row. For example, "3" shows
                                // the payment and shipping times, and "4" and "5" show all three.
                                // "6" and "7" show the payment time plus the cancel-refund button.
                                // "8" and "10" show only the payment time. "11" sets the text
                                // alone, and any other value changes nothing.
                                if (data.getList() != null && data.getList().getType() != null) {
                                    if (data.getList().getType().equals("1")) {
                                        tv_state.setText("待付款");
                                    } else if (data.getList().getType().equals("2")) {
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        tv_state.setText("待发货");
                                    } else if (data.getList().getType().equals("3")) {
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        rl_fhtime.setVisibility(View.VISIBLE);
                                        tv_state.setText("待收货");
                                    } else if (data.getList().getType().equals("4")) {
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        rl_fhtime.setVisibility(View.VISIBLE);
                                        rl_cjtime.setVisibility(View.VISIBLE);
                                        tv_state.setText("待评价");
                                    } else if (data.getList().getType().equals("5")) {
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        rl_fhtime.setVisibility(View.VISIBLE);
                                        rl_cjtime.setVisibility(View.VISIBLE);
                                        tv_state.setText("已完成");
                                    } else if(data.getList().getType().equals("6")){
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        tv_state.setText("申请中");
                                        submitOrderBtn.setVisibility(View.VISIBLE);
                                    } else if(data.getList().getType().equals("7")){
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        tv_state.setText("退款中");
                                        submitOrderBtn.setVisibility(View.VISIBLE);
                                    } else if(data.getList().getType().equals("8")){
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        tv_state.setText("退款失败");
                                    } else if(data.getList().getType().equals("10")){
                                        rl_fktime.setVisibility(View.VISIBLE);
                                        tv_state.setText("退款成功");
                                    } else if (data.getList().getType().equals("11")) {
                                        tv_state.setText("已取消");
                                    }
                                }
                                // The time string is used as the start of the 7-day countdown.
                                if(data.getList() != null && data.getList().getTime() != null) {
                                    // A null result, from a bad time or none of the 7 days left,
                                    // hides the countdown icon, its text and the message below it.
                                    if(getTimeExpend(data.getList().getTime(),new Date()) != null) {
                                        // getTimeExpend runs a second time with a new Date, so the
                                        // text comes from a slightly later moment than the value
                                        // just tested.
                                        tv_time.setText("剩余" + getTimeExpend(data.getList().getTime(),new Date()));
                                    } else {

                                        iv_time.setVisibility(View.GONE);
                                        tv_time.setText("");
                                        tv_msg.setVisibility(View.GONE);
                                    }
                                }
                                // A reply without the order, such as an error reply, shows its
                                // message and leaves the fields empty.
                                if (data.getList() == null) {
                                    ToastUtil.showToast(mContext, CommonFunction.getInstance().getCommonService(s), false);
                                    return;
                                }
                                // From here on, getList() is known to be non-null because of the
                                // return above.
                                orderUserNameTv.setText(data.getList().getName());
                                tv_phone.setText(data.getList().getPhone());
                                tv_address.setText(data.getList().getAddress());
                                if(data.getList() != null && data.getList().getLogo() != null) {
                                    Glide.with(OrderDetailsActivity.this).load(data.getList().getLogo()).into(civ_shop);
                                }
                                tv_shop.setText(data.getList().getStitle());
                                if(data.getList() != null && data.getList().getPic() != null) {
                                    Glide.with(OrderDetailsActivity.this).load(data.getList().getPic()).into(iv_goodsimg);
                                }
                                tv_goodsname.setText(data.getList().getGtitle());
                                // Spec and colour are joined with ";", and Java string
                                // concatenation writes a null part as "null".
                                tv_goodspresent.setText(data.getList().getGuige() + ";" + data.getList().getColor());
                                tv_goodsprice.setText(data.getList().getPrice());
                                tv_goodsnum.setText("x" + data.getList().getNum());
                                tv_consult.setText(data.getList().getRemark());
                                tv_date.setText(data.getList().getPs_time());
                                // Postage, total and all-price are shown as the server sent them,
                                // behind a currency sign; no number formatting is done here.
                                tv_postage.setText("快递￥" +data.getList().getPostage());
                                tv_actual.setText("￥" + data.getList().getTotal());
                                tv_zj.setText("￥" + data.getList().getAllprice());
                                tv_ordernum.setText(data.getList().getOrdernum());
                                tv_creattime.setText(data.getList().getCreattime());
                                tv_paytime.setText(data.getList().getPaytime());
                                tv_starttime.setText(data.getList().getStarttime());
                                // The deal time field shows the same string that drives the
                                // countdown above.
                                tv_dealtime.setText(data.getList().getTime());

                                // The discount row appears only for a non-empty jian other than
                                // "0.00". For example, "5.00" shows "-￥5.00", while "0.00" or ""
                                // keeps the row hidden.
                                if(data.getList().getJian().length() > 0 && !data.getList().getJian().equals("0.00")){
                                    rl_yhjiage.setVisibility(View.VISIBLE);
                                    tv_yhjiage.setText("-￥"+data.getList().getJian());
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }
                        });
    }

    /**
     * Returns the time left of the 7 days that start at strTime, as seen at endTime, as days and
     * hours, or null. For example, 270,000,000 ms left give day 3, hour 3 and minute 0, so the
     * result is "3天3小时".
     */
    private String getTimeExpend(String strTime,Date endTime) {
        // Both times use this second-level pattern. endTime is formatted and parsed back so that
        // its milliseconds are dropped and it matches the precision of strTime.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startTime = sdf.parse(strTime);  //获取用户开始时间
            Date now = sdf.parse(sdf.format(endTime)) ;  //获取用户结束时间

            // The 7-day span, 604,800,000 ms, is added to the start time in long arithmetic. A
            // negative l means the window has already passed.
            long l = startTime.getTime() + 7L * 24 * 60 * 60 * 1000 - now.getTime();  //剩余时间
            long day = l / (24 * 60 * 60 * 1000);
            // Each unit is its whole quotient minus the larger units already counted, so parts are
            // cut off rather than rounded. For example, 90,000,000 ms gives 1 day (86,400,000) and
            // 25 - 24 = 1 hour.
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            // The console line includes minutes, but the returned text stops at hours.
            System.out.println("" + day + "天" + hour + "小时" + min + "分");
            // Once the 7 days have passed nothing is left to show. A start in the future gives
            // more than 7 days.
            if(l < 0) {
                return null;
            } else {
                // Exactly 0 ms left still returns "0天0小时"; only a negative value gives null.
                return day+"天"+hour+"小时";
            }
        } catch (Exception e) {
            // A strTime that does not match the pattern makes parse throw and ends up here.
            // getdata then hides the countdown.
            return null;
        }
    }


}
