/*
 * Shows each shopping-cart entry as a row with a selection toggle, picture, title, a spec and
 * color line, a row total and a quantity control, and keeps the bound ShopCartBean.lists objects
 * in step with what the user changes. Tapping a row's select area flips the entry's select flag. A
 * quantity change recomputes the row total and writes the new count back into the entry as a
 * string. Both then call balance() on the Balance given to the constructor. Each quantity change
 * also posts the entry's cid through getdata, whose reply is only logged or toasted.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ShopCartBean;
import com.rennefen.jiuta.ui.view.Balance;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomeComposeWeight;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapterTwo extends RecyclerView.Adapter<ShopCartAdapterTwo.Holder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener; //点击事件设置
    private OnItemLongClickListener mOnItemLongClickListener;    //长按事件设置
    /**
     * Replaced by the constructor's list, not copied, so select and num changes are written into
     * the caller's own entries.
     */
    private List<ShopCartBean.lists> list = new ArrayList<>();
    /**
     * Called after every selection or quantity change in a row.
     */
    private Balance balance;

    public ShopCartAdapterTwo(Context context, Balance balance, List<ShopCartBean.lists> list) {
        this.mContext = context;
        this.balance = balance;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //对布局文件要进行缩放处理，注意，要在return之前执行
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shopcarttwo, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        //选择的为回滚状态
        if (list.get(position).isSelect()) {
            // The selected state lives both in the bean and in the CheckBox's selected flag, not
            // its checked flag, with the background image swapped to match; the click handler
            // below reads this flag back.
            holder.cb_select.setSelected(true);
            holder.cb_select.setBackgroundResource(R.mipmap.pictures_selected);
        } else {
            holder.cb_select.setSelected(false);
            holder.cb_select.setBackgroundResource(R.mipmap.picture_unselected);
        }

        //图片
        if (list.get(position).getPic() != null && !list.get(position).getPic().equals("")) {
            Glide.with(mContext).load(list.get(position).getPic()).into(holder.iv_goodsimg);
        }

        //标题
        holder.tv_goodsname.setText(list.get(position).getTitle());

        //商品介绍
        holder.tv_introduce.setText(list.get(position).getGuige() + ";" + list.get(position).getColor());

        //商品价格
        double pirce = 0;
        // The total is price times quantity, both parsed from strings; if either is null or empty
        // the row shows 0.0. For example, price "12.5" and num "2" give 25.0, shown as "25.0".
        // Non-numeric text makes parseDouble throw.
        if (list.get(position).getPrice() != null && !list.get(position).getPrice().equals(""))
            if (list.get(position).getNum() != null && !list.get(position).getNum().equals(""))
                pirce = mul(Double.parseDouble(list.get(position).getPrice()), Double.parseDouble(list.get(position).getNum()));
        holder.tv_price.setText(pirce + "");

        //加减
        if (list.get(position).getNum() != null && !list.get(position).getNum().equals(""))
            if (list.get(position).getInventory() != null && !list.get(position).getInventory().equals(""))
                holder.ccw_num.setText(Integer.parseInt(list.get(position).getNum()), Integer.parseInt(list.get(position).getInventory()));

        // Listeners are attached only at bind time, so one set after rows are bound reaches only
        // rows bound later; the position is read from the holder when the click happens.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }

        //选择
        holder.ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the CheckBox's selected flag rather than the bean, then writes
                // both so they stay equal.
                if (holder.cb_select.isSelected()) {
                    list.get(position).setSelect(false);
                    holder.cb_select.setSelected(false);
                    holder.cb_select.setBackgroundResource(R.mipmap.picture_unselected);
                } else {
                    list.get(position).setSelect(true);
                    holder.cb_select.setSelected(true);
                    holder.cb_select.setBackgroundResource(R.mipmap.pictures_selected);
                }
                balance.balance();
            }
        });
        // Gets the new count and a state from the quantity control. It recomputes the total from
        // the bean's price and that count, stores the count back as a string, and runs balance()
        // before the request is sent.
        holder.ccw_num.setNumberlistener(new CustomeComposeWeight.NumberLisner() {
            @Override
            public void callBack(int num, int state) {
                //价格, 0 for a missing price as in the bind above
                double pirce = 0;
                if (list.get(position).getPrice() != null && !list.get(position).getPrice().equals(""))
                    pirce = mul(Double.parseDouble(list.get(position).getPrice()), num);
                holder.tv_price.setText(pirce + "");
                //加减
                list.get(position).setNum(num + "");
                balance.balance();

                // State 1 posts the entry's cid to car_jian.php; any other state posts it to
                // car_jia.php.
                if (state == 1)
                    getdata("car_jian.php", list.get(position).getCid());
                else    //加
                    getdata("car_jia.php", list.get(position).getCid());
            }
        });
    }

    /**
     * 乘法运算
     */
    public static double mul(double b1, double b2) {
        // BigDecimal(double) holds each argument's exact binary value, so the product is exact and
        // doubleValue() rounds it once to the nearest double; mul(12.5, 2) gives 25.0.
        BigDecimal bi1 = new BigDecimal(Double.valueOf(b1));
        BigDecimal bi2 = new BigDecimal(Double.valueOf(b2));
        return bi1.multiply(bi2).doubleValue();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void getdata(String shopurl, String car_id) {

        // The endpoint name is appended to ConstantsUtil.BASE_URL and the cart id is sent as the
        // cid parameter.
        HttpInfo info = HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + shopurl)
                .addParam("cid", car_id)
                .build();
        // Runs asynchronously. On success the reply detail is only logged under the ShopCart tag;
        // on failure it is shown as a toast, and the row's values stay as they were either way.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext).doPostAsync(
                info,
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.d("ShopCart", info.getRetDetail());
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                }
        );
    }

    /**
     * Looks up the row's views once, by id, when the row is created.
     */
    public class Holder extends RecyclerView.ViewHolder {
        LinearLayout ll_select;
        CheckBox cb_select;        //选中
        ImageView iv_goodsimg;      //商品图片
        TextView tv_goodsname;      //商品名称
        TextView tv_introduce;      //商品介绍
        TextView tv_price;          //商品价格
        CustomeComposeWeight ccw_num;   //数量

        public Holder(@NonNull View itemView) {
            super(itemView);
            ll_select = (LinearLayout) itemView.findViewById(R.id.ll_select);
            cb_select = (CheckBox) itemView.findViewById(R.id.cb_select);
            iv_goodsimg = (ImageView) itemView.findViewById(R.id.iv_goodsimg);
            tv_goodsname = (TextView) itemView.findViewById(R.id.tv_goodsname);
            tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            ccw_num = (CustomeComposeWeight) itemView.findViewById(R.id.ccw_num);
        }
    }

    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
