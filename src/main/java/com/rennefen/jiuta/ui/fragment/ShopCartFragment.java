/*
 * Shows the user's cart from car.php as outer entries that each hold inner lines, lets the user
 * tick lines or select all, and keeps a running total plus the cids of ticked lines for checkout.
 * The adapter's public list is the shared state: getdata replaces it, selectall and del change it,
 * and balance reads its select flags to rebuild id and the two text views. The fragment passes
 * itself to ShopCartAdapter as the Balance receiver of balance, del and refresh. Tapping tv_num
 * sends the selected cids to ConfirmOrderActivity, or to NewAddressActivity first when the cart's
 * defaults is not "1".
 */
package com.rennefen.jiuta.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ShopCartAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.ShopCartBean;
import com.rennefen.jiuta.ui.activity.ConfirmOrderActivity;
import com.rennefen.jiuta.ui.activity.NewAddressActivity;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   ：购物车
 * </pre>
 */
public class ShopCartFragment extends BaseFragment implements Balance{

    private RecyclerView rlv_shopping;

    private ShopCartAdapter adapter;

    private CheckBox cb_selectall;

    private TextView tv_price, tv_num;

    /**
     * cids of the ticked lines, rebuilt by every balance call and passed as a Serializable extra
     * on checkout.
     */
    private List<String> id = new ArrayList<String>();

    /**
     * Replaced by every car.php response; del reads its list again after a removal.
     */
    private ShopCartBean data = new ShopCartBean();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopcart_layout;
    }

    @Override
    protected void initParams(View view, Bundle savedInstanceState) {

        tv_price = view.findViewById(R.id.tv_price);
        tv_num = view.findViewById(R.id.tv_num);
        // tv_num doubles as the checkout button and as the label showing the ticked-line count.
        tv_num.setOnClickListener(this);

        rlv_shopping = view.findViewById(R.id.rlv_shopping);
        // A span count of 1 makes the grid behave as a single vertical list.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getContext(), 1);
        staggeredGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlv_shopping.setLayoutManager(staggeredGridLayoutManager);

        adapter = new ShopCartAdapter(getContext(), this, data.getList());
        rlv_shopping.setAdapter(adapter);

        cb_selectall = view.findViewById(R.id.cb_selectall);
        cb_selectall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle is driven by the box's selected state, not its checked state, and the
                // background image is swapped by hand to match.
                if (cb_selectall.isSelected()) {
                    cb_selectall.setSelected(false);
                    cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
                    selectall(false);
                } else {
                    cb_selectall.setSelected(true);
                    cb_selectall.setBackgroundResource(R.mipmap.pictures_selected);
                    selectall(true);
                }
            }
        });

        // The fetch here runs only when checkLogin passes; onResume calls getdata again with no
        // such check.
        if (checkLogin())
            getdata();
    }

    /**
     * Sets the flag on every outer entry and every inner line, redraws, then recomputes totals.
     * With a null list it still redraws, and balance then shows 0.0 and a count of 0.
     */
    public void selectall(boolean bool) {
        if(adapter.list != null){
            for (int i = 0; i < adapter.list.size(); i++) {
                adapter.list.get(i).setSelect(bool);
                for (int j = 0; j < adapter.list.get(i).getLists().size(); j++)
                    adapter.list.get(i).getLists().get(j).setSelect(bool);
            }
        }
        adapter.notifyDataSetChanged();
        balance();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_num) {
            if (id.size() > 0) {
                // Compared as a string: a null defaults or any value other than "1" sends the user
                // to the address screen with state "1". Both routes pass type "2" and the cid
                // list.
                if (data.getDefaults()!=null&&data.getDefaults().equals("1")) {
                    Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("id", (Serializable) (id));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(), NewAddressActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("type", "2");
                    intent.putExtra("id", (Serializable) (id));
                    startActivity(intent);
                }
            } else {
                ToastUtil.showToast(getContext(), "您还没有选择宝贝哦！", false);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void balance() {
        // Cleared first so id holds only the lines ticked now, in outer-then-inner order.
        id.clear();
        double total = 0;
        int num = 0;
        if (adapter.list != null){
            for (int i = 0; i < adapter.list.size(); i++) {
                for (int j = 0; j < adapter.list.get(i).getLists().size(); j++) {
                    if (adapter.list.get(i).getLists().get(j).isSelect()) {
                        // Each checked line adds price × num, e.g. "12.5" × "2" adds 25.0. num
                        // counts checked lines, not quantities. A null or empty price adds 0, as
                        // the row shows; other non-numeric text throws NumberFormatException.
                        if (adapter.list.get(i).getLists().get(j).getPrice() != null && !adapter.list.get(i).getLists().get(j).getPrice().equals(""))
                            total = total + mul(Double.parseDouble(adapter.list.get(i).getLists().get(j).getPrice()),
                                    Double.parseDouble(adapter.list.get(i).getLists().get(j).getNum()));
                        num = num + 1;
                        id.add(adapter.list.get(i).getLists().get(j).getCid());
                    }
                }
            }
        }
        // The total is cast to float for display, e.g. 25.0 shows as "25.0", and long fractions
        // lose digits.
        tv_price.setText((float) total + "");
        tv_num.setText("结算（" + num + ")");
    }

    /**
     * Builds each BigDecimal from the double's exact binary value, multiplies, and converts the
     * product back to double.
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.valueOf(v1));
        BigDecimal b2 = new BigDecimal(Double.valueOf(v2));
        return b1.multiply(b2).doubleValue();
    }

    @Override
    public void del(final int index,int index2, String id) {
        getdatatwo(id);
        if(adapter.list.get(index).getLists().size()>1){
            adapter.list.get(index).getLists().remove(index2);
        }else{
            adapter.list.remove(index);
        }

        // Points the adapter at data's current list before redrawing and recomputing the totals.
        adapter.list = data.getList();
        adapter.notifyDataSetChanged();
        balance();
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume. The totals and the select-all box reset immediately, before
        // the asynchronous response arrives.
        getdata();
        id.clear();
        cb_selectall.setSelected(false);
        cb_selectall.setBackgroundResource(R.mipmap.picture_unselected);
        tv_price.setText("0.0");
        tv_num.setText("结算（0)");
    }

    /**
     * Posts the inherited userId to car.php. The response replaces data and adapter.list, but
     * balance is not called, so the totals stay at the values onResume set until a selection
     * changes.
     */
    public void getdata() {
        OkHttpUtil.Builder().setCacheType(3).
                build(this.mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "car.php")
                                .addParam("uid", userId)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String str = info.getRetDetail();
                                Log.d("jsmith", str);
                                data = JSON.parseObject(str, ShopCartBean.class);
                                adapter.list = data.getList();
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

    /**
     * Deletes cart entry cid for the user with type "2". The response is only logged.
     */
    public void getdatatwo(String cid) {
        // A failure only shows a toast; the line already removed locally stays gone until the next
        // getdata.
        OkHttpUtil.Builder().setCacheType(3).
                build(this.mContext)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + "del.php")
                                .addParam("type", "2")
                                .addParam("uid", userId)
                                .addParam("id", cid)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String str = info.getRetDetail();
                                Log.d("jsmith", str);

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);
                            }
                        });
    }

}
