/*
 * Shows one product page for the goods id passed in the launching intent's "id" extra. toLoad
 * binds the views and fires three asynchronous posts: getdata fills the slider, texts, review
 * preview, shop row, discount row and detail image list from the goods reply; getdatatwo stores
 * the variant data; getdatafive("1") posts a footprint.php request whose reply is only logged.
 * Buy, add-to-cart and the choose row open showBottomDialog, where a variant and count are picked
 * before getdatathree posts to join_car.php and routes on its reply. The fields data and dataprice
 * are replaced by those replies and read by every later handler, so the handlers check for loaded
 * data first.
 */
package com.rennefen.jiuta.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.CommodityDetailAdapter;
import com.rennefen.jiuta.adapter.GoodsPriceAdapter;
import com.rennefen.jiuta.adapter.ImageAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.base.JTApplication;
import com.rennefen.jiuta.bean.CommodityDetail;
import com.rennefen.jiuta.bean.GoodsPriceBean;
import com.rennefen.jiuta.bean.GoodssubBean;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomeComposeWeight;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommodityDetailActivity extends BaseActivity{
    private TextView commodityNameTv,commodityDesTv,commodityPriceTv,userNameTv,tv_youfei,tv_kucun,tv_chushou,tv_pingjianum,tv_context;
    private RecyclerView rlv_detailimg,rlv_userpjpic;
    private SliderLayout mDetailSliderLayout;
    private TextView pageNumTv;
    private TextView pageNumSumTv;
    private RelativeLayout mChooessRl;
    private ImageView mTopBackIv,mTopShareIv,iv_collection;
    private LinearLayout ll_ShoppingCart,ll_collection,ll_comment,ll_customerService;
    private TextView buyDetailTv;
    private CircleImageView iv_userpic;
    private RatingBar fiveRatingBar;
    /**
     * Starts as an empty bean and is replaced whole by each goods_info.php reply; handlers that
     * need the goods test data.getGoods() before using it, since taps can come before that reply.
     */
    private CommodityDetail data=new CommodityDetail();
    /**
     * Replaced by the goods_price.php reply. showBottomDialog reads its picture, getShowg() and
     * getShowc() without checks, which is why every caller tests those for null first.
     */
    private GoodsPriceBean dataprice=new GoodsPriceBean();
    private GoodsPriceAdapter sizeadapter,coloradapter;
    private RelativeLayout rl_shop,rl_evaluate,rl_youhui;
    private TextView tv_shopname,tv_guanzhu,tv_youhui;
    private ImageView iv_shoppic;
    private Button btn_buy;
    private Dialog dialog;
    private ImageAdapter adapter;
    private CommodityDetailAdapter detailAdapter;
    /**
     * id is the goods id from the intent, sent as "id" or "gid" with each request; select holds
     * the variant id picked in the dialog and is sent as "pid".
     */
    private String id,select;
    /**
     * Keeps the page counter in step with the slider by prefixing a zero to the one-based
     * position, e.g. position 0 shows "01" and position 2 shows "03".
     */
    private ViewPagerEx.OnPageChangeListener onPageChangeListener = new ViewPagerEx.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            pageNumTv.setText("0"+(position+1));
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
    /**
     * Quantity sent to join_car.php as text; reset to "1" each time the dialog opens and
     * overwritten by the counter's callback.
     */
    private String num="1";
    private boolean fla=true;


    @Override
    public void initVariable()
    {
        // toolbar is inherited; this page has its own top row with back and share icons bound in
        // toLoad.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void toLoad(Bundle savedInstanceState)
    {
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_commoditydetail_layout);
        id=getIntent().getStringExtra("id");
        mTopBackIv=(ImageView)findViewById(R.id.topBackIv);
        mTopShareIv=(ImageView)findViewById(R.id.topShareIv);
        mDetailSliderLayout=(SliderLayout) findViewById(R.id.detailSliderLayout);  // 商品详情
        mChooessRl=(RelativeLayout)findViewById(R.id.chooessRl);
        pageNumTv=(TextView)findViewById(R.id.pageNumTv);
        pageNumSumTv=(TextView)findViewById(R.id.pageNumSumTv);
        commodityNameTv=(TextView)findViewById(R.id.commodityNameTv);
        commodityDesTv=(TextView)findViewById(R.id.commodityDesTv);
        commodityPriceTv=(TextView)findViewById(R.id.commodityPriceTv);
        tv_youfei=(TextView)findViewById(R.id.tv_youfei);
        tv_kucun=(TextView)findViewById(R.id.tv_kucun);
        tv_chushou=(TextView)findViewById(R.id.tv_chushou);
        tv_pingjianum=(TextView)findViewById(R.id.tv_pingjianum);
        userNameTv=(TextView)findViewById(R.id.userNameTv);//昵称
        tv_context=(TextView)findViewById(R.id.tv_context);
        buyDetailTv=(TextView)findViewById(R.id.buyDetailTv);  // 商品购买详情 TV
        iv_userpic=(CircleImageView)findViewById(R.id.iv_userpic);//用户头像
        fiveRatingBar=(RatingBar)findViewById(R.id.fiveRatingBar);//星星
        iv_shoppic=(ImageView)findViewById(R.id.iv_shoppic);//店铺头像
        tv_shopname=(TextView)findViewById(R.id.tv_shopname);// 店铺名
        tv_guanzhu=(TextView)findViewById(R.id.tv_guanzhu);// 关注
        tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop id comes from the goods reply, so taps before it arrives do nothing.
                if(checkLogin() && data.getGoods() != null){
                    // The label text doubles as the follow state: "关注" means not yet followed, so
                    // the join request is sent; any other text sends the cancel request.
                    // getdatafour flips the label when the server confirms.
                    if(tv_guanzhu.getText().toString().equals("关注")){
                        getdatafour("join_focus.php");
                    }else{
                        getdatafour("cancel_focus.php");
                    }

                }
            }
        });
        rl_youhui=(RelativeLayout)findViewById(R.id.rl_youhui);// 优惠
        tv_youhui=(TextView)findViewById(R.id.tv_youhui);// 优惠
        rlv_userpjpic=(RecyclerView)findViewById(R.id.rlv_userpjpic);//评价图片
        ll_ShoppingCart=(LinearLayout)findViewById(R.id.ll_ShoppingCart);// 商品加入购物车
        ll_collection=(LinearLayout)findViewById(R.id.ll_collection);// 商品收藏
        iv_collection=(ImageView)findViewById(R.id.iv_collection);//商品收藏图标
        btn_buy=(Button)findViewById(R.id.btn_buy);//立即购买
        rl_shop=(RelativeLayout)findViewById(R.id.rl_shop);//店铺
        rl_evaluate=(RelativeLayout)findViewById(R.id.rl_evaluate);// 评价
        ll_comment=(LinearLayout)findViewById(R.id.ll_comment);// 用户评论
        ll_customerService=(LinearLayout)findViewById(R.id.ll_customerService);//联系客服
        rlv_detailimg=(RecyclerView)findViewById(R.id.rlv_detailimg);//商品详情图片
        // All of these route to onClick below, which dispatches by view id; passing the activity
        // works because it is a View.OnClickListener through its inheritance.
        ll_customerService.setOnClickListener(this);
        ll_ShoppingCart.setOnClickListener(this);
        ll_collection.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        mTopBackIv.setOnClickListener(this);
        mTopShareIv.setOnClickListener(this);
        mChooessRl.setOnClickListener(this);
        rl_shop.setOnClickListener(this);
        rl_evaluate.setOnClickListener(this);
        // The three posts run at once and their replies can come back in any order; handlers that
        // need a reply check for its data instead of assuming an order.
        getdata();
        getdatatwo();
        getdatafive("1");

    }
    /**
     * Adds one slide per picture URL in the goods reply's picarr, so it must run after getdata has
     * replaced data; a goods with no pictures leaves the slider empty.
     */
    private void initSliderData() {
        for (int i = 0; i < data.getGoods().getPicarr().length; i++) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(mContext);
            defaultSliderView.setScaleType(BaseSliderView.ScaleType.Fit).image(data.getGoods().getPicarr()[i]);
            mDetailSliderLayout.addSlider(defaultSliderView);
        }
        mDetailSliderLayout.setPresetTransformer(SliderLayout.Transformer.Fade);
        mDetailSliderLayout.setDuration(3000);
        mDetailSliderLayout.addOnPageChangeListener(onPageChangeListener);
    }
    /**
     * Option lists shared between showBottomDialog and its two adapters; they are cleared and
     * refilled in place, so each adapter keeps working on the same list object it was given.
     */
    private List<GoodsPriceBean.other>sizelist=new ArrayList<>();
    private List<GoodsPriceBean.other>colorlist=new ArrayList<>();
    /**
     * Builds and shows the variant picker: type 1 is buy now, 2 is add to cart, 3 is the choose
     * row, which also shows the separate add-to-cart button. It reads data.getGoods() and
     * dataprice without null checks, so callers must first confirm both replies have arrived.
     */
    private void showBottomDialog(int type)
    {
        View view = View.inflate(mContext, R.layout.bottom_buy_layout, null);
        SupportMultipleScreensUtil.scale(view);
        // Each dialog starts with a count of 1 and no variant picked, so choices from an earlier
        // dialog never carry over.
        num="1";
        select=null;
        dialog = new Dialog(mContext, R.style.ShopDialogStyle);
        // The content is as wide as the screen and only as tall as it needs.
        dialog.setContentView(view, new LinearLayout.LayoutParams(JTApplication.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        final Button btn_addcard=(Button)view.findViewById(R.id.btn_addcard);
        Button btn_sub=(Button)view.findViewById(R.id.btn_sub);
        // Types 1 and 2 change only the main button's label; for 3 it keeps its layout text and
        // the extra add-card button becomes visible.
        if(type==1){
            btn_sub.setText("立即购买");
        }else if(type==2){
            btn_sub.setText("加入购物车");
        }else if(type==3){
            btn_addcard.setVisibility(View.VISIBLE);
        }
        btn_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fla blocks repeat taps while a join_car.php request is in flight. It is set
                // false just before the request and set true again when getdatathree's reply or
                // failure arrives.
                if(fla){
                    if(select!=null&&!select.equals("")){
                        fla=false;
                     // Type "1" is sent for buy now and for the choose row's main button, "2" for
                     // the cart dialog; getdatathree's reply handling does not look at the type.
                     if(type==1||type==3){
                         getdatathree("1",num,select);
                     }else{
                         getdatathree("2",num,select);
                     }
                    }else{
                        ToastUtil.showToast(CommodityDetailActivity.this,"请选择商品属性", false);

                    }
                }

            }
        });
       btn_addcard.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(fla){
                   if(select!=null&&!select.equals("")){
                       fla=false;
                       // The separate button always posts type "2", the same as the cart dialog.
                       getdatathree("2",num,select);
                   }else{
                       ToastUtil.showToast(CommodityDetailActivity.this,"请选择商品属性", false);
                   }
               }
           }
       });
        ImageView iv_close=(ImageView)view.findViewById(R.id.closeIv);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing leaves num and select as they were; the next showBottomDialog resets
                // both.
                dialog.cancel();

            }
        });
       final ImageView shop=(ImageView)view.findViewById(R.id.iv_shoppic);
        // Before any variant is tapped the dialog shows the price reply's picture, the goods'
        // total stock and the min-max range, e.g. min 10 and max 25 give "10-25￥".
        Glide.with(this).load(dataprice.getPic()).into(shop);//图片
        TextView tv_name=(TextView)view.findViewById(R.id.tv_name);//商品名
        tv_name.setText(data.getGoods().getTitle());
        final TextView tv_kucun=(TextView)view.findViewById(R.id.tv_kucun);//库存
        tv_kucun.setText("库存"+data.getGoods().getInventory()+"件");
        final TextView tv_jiage=(TextView)view.findViewById(R.id.tv_jiage);//价格
        tv_jiage.setText(data.getGoods().getMinprice()+"-"+data.getGoods().getMaxprice()+"￥");
        CustomeComposeWeight ccw_num=(CustomeComposeWeight)view.findViewById(R.id.ccw_num);// 商品数量
        ccw_num.setNumberlistener(new CustomeComposeWeight.NumberLisner() {
            @Override
            public void callBack(int number, int mDamageResource) {
              // The counter reports an int and num keeps it as text, e.g. 3 becomes "3".
              num=number+"";
            }
        });
        // The first list gets one entry per getShowg() item, with only its spec name copied into
        // each entry.
        sizelist.clear();
        for(int i=0;i<dataprice.getShowg().size();i++){
            GoodsPriceBean.other size = new GoodsPriceBean.other();
            size.setGuige(dataprice.getShowg().get(i).getGuige());
            sizelist.add(size);
        }
        final RecyclerView rlv_size=(RecyclerView)view.findViewById(R.id.rlv_size);//规格
        GridLayoutManager manager=new GridLayoutManager(this,1);
        manager.setOrientation(manager.VERTICAL);
        rlv_size.setLayoutManager(manager);
        sizeadapter=new GoodsPriceAdapter(this,sizelist,1);
        rlv_size.setAdapter(sizeadapter);
        sizeadapter.setOnItemClickListener(new GoodsPriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // select keeps the last id tapped in either list; each dialog starts without one.
                select=sizelist.get(position).getId();
                // Clears the highlight from every row before the tapped row is highlighted below.
                // An entry with a non-empty id is a concrete variant whose picture, stock and
                // price replace the dialog's; an entry without one is a top-level spec, and
                // tapping it refills the color list with the options of dataprice.getShowg() at
                // the tapped position.
                ischeck(rlv_size);
                final TextView tv_value=(TextView)view.findViewById(R.id.tv_value);
                // The tapped row gets white text on the selected background after ischeck has
                // reset the others.
                tv_value.setTextColor(Color.parseColor("#ffffff"));
                tv_value.setBackgroundResource(R.drawable.tv_bgtwo);
                if(select!=null&&!select.equals("")){
                    Glide.with(CommodityDetailActivity.this).load(sizelist.get(position).getPic()).into(shop);//显示图片
                    tv_kucun.setText("库存"+sizelist.get(position).getInventory()+"件");
                    tv_jiage.setText(sizelist.get(position).getPrice()+"￥");
                }else{
                    colorlist.clear();
                    colorlist.addAll(dataprice.getShowg().get(position).getOther());
                    coloradapter.notifyDataSetChanged();
                }


            }
        });

        // Built the same way from getShowc(), copying only each color name.
        colorlist.clear();
        for(int i=0;i<dataprice.getShowc().size();i++){
            GoodsPriceBean.other color = new GoodsPriceBean.other();
            color.setColor(dataprice.getShowc().get(i).getColor());
            colorlist.add(color);
        }
        final RecyclerView rlv_color=(RecyclerView)view.findViewById(R.id.rlv_color);//颜色
        GridLayoutManager managertwo=new GridLayoutManager(this,1);
        manager.setOrientation(manager.VERTICAL);
        rlv_color.setLayoutManager(managertwo);
        coloradapter=new GoodsPriceAdapter(this,colorlist,2);
        rlv_color.setAdapter(coloradapter);
        coloradapter.setOnItemClickListener(new GoodsPriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Mirrors the size handler with the lists swapped: a color without an id refills
                // the size list from dataprice.getShowc() at the tapped position, while one with
                // an id shows that variant's picture, stock and price.
                select=colorlist.get(position).getId();
                ischeck(rlv_color);
                final TextView tv_value=(TextView)view.findViewById(R.id.tv_value);
                tv_value.setTextColor(Color.parseColor("#ffffff"));
                tv_value.setBackgroundResource(R.drawable.tv_bgtwo);
                if(select!=null&&!select.equals("")){
                    Glide.with(CommodityDetailActivity.this).load(colorlist.get(position).getPic()).into(shop);//显示图片
                    tv_kucun.setText("库存"+colorlist.get(position).getInventory()+"件");
                    tv_jiage.setText(colorlist.get(position).getPrice()+"￥");
                }else{
                    sizelist.clear();
                    sizelist.addAll(dataprice.getShowc().get(position).getOther());
                    sizeadapter.notifyDataSetChanged();
                }
            }
        });

        // Pins the dialog to the bottom centre of the screen with no offset; a tap outside it
        // closes it.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * Resets every row the RecyclerView currently holds as a child to black text on the plain
     * background; rows not attached as children are not touched. Each row must contain a tv_value
     * view, or the text call fails on null.
     */
    public void ischeck(RecyclerView rlv){
        for(int i=0;i<rlv.getChildCount();i++){
             TextView t= (TextView)rlv.getChildAt(i).findViewById(R.id.tv_value);
             t.setTextColor(Color.parseColor("#000000"));
             t.setBackgroundResource(R.drawable.tv_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackIv:
                finish();
                break;
            case R.id.topShareIv:
                showShare();
                break;
            case R.id.chooessRl:
                if(checkLogin()) {
                    // All three dialog openers need a login and both the goods and the price
                    // replies with their spec and color lists; until then the tap does nothing.
                    if (data != null && data.getGoods() != null && dataprice != null && dataprice.getShowg() != null &&dataprice.getShowc() != null) {
                        showBottomDialog(3);
                    }
                }
                break;
            case R.id.ll_ShoppingCart:  //加入购物车
                if(checkLogin()) {
                    if (data != null && data.getGoods() != null && dataprice != null && dataprice.getShowg() != null && dataprice.getShowc() != null) {
                        showBottomDialog(2);
                    }
                }
                break;
            case R.id.ll_collection:   //收藏
                if(checkLogin()) {
                    // Both branches post type "2"; getdatafive reads the reply's message to decide
                    // whether the goods is now collected and updates data and the icon to match.
                    if (data.getCollect() == 0) {
                      getdatafive("2");//收藏
                    } else {
                       getdatafive("2");  // 取消收藏
                    }
                }
                break;
            case R.id.btn_buy:  //立即购买
                if(checkLogin()) {
                    if (data != null && data.getGoods() != null && dataprice != null && dataprice.getShowg() != null && dataprice.getShowc() != null) {
                        showBottomDialog(1);
                    }
                }
                break;
            case R.id.ll_customerService:  //联系客服
                if(checkLogin()) {
                    // Customer service and the shop page both open with the shop id from the goods
                    // reply; the shop page needs no login.
                    if (data != null && data.getGoods() != null) {
                        Intent intent=new Intent(this,CustomerServiceActivity.class);
                        intent.putExtra("id", data.getGoods().getSid());
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.rl_shop:  //店铺
                if (data.getGoods() != null) {
                    Intent in=new Intent(this,StoreActivity.class);
                    in.putExtra("storeId",data.getGoods().getSid());
                    mContext.startActivity(in);
                }
                break;
            case R.id.rl_evaluate:  //商品评价
                // The review page gets the intent's goods id directly, so it opens even before any
                // reply arrives.
                Intent ins=new Intent(this,GoodsEvaluateActivity.class);
                ins.putExtra("gId",id);
                mContext.startActivity(ins);
                break;
        }
    }
    /**
     * Posts the goods id and user id to goods_info.php and, on success, replaces data and fills
     * the page from it; most other handlers depend on this reply.
     */
    public void getdata(){//商品详情
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"goods_info.php").addParam("id",id).addParam("uid",userId).build(),
                new Callback() {
                    @Override
                    public void onSuccess( HttpInfo info ) throws IOException {
                        // The handler reads data.getGoods() throughout without a null check, so
                        // the reply must contain a goods object.
                        String res=info.getRetDetail();
                        Log.d("liurui1",res);
                        data= JSON.parseObject(res,CommodityDetail.class);
                        initSliderData();
                        // The slider starts on its first slide, so the counter starts at "01".
                        pageNumTv.setText("01");
                        // Zero-padded the same way as the page number, e.g. 5 pictures give "05".
                        pageNumSumTv.setText("0"+data.getGoods().getPicarr().length);
                        commodityNameTv.setText(data.getGoods().getTitle()); // 商品名
                        commodityDesTv.setText(data.getGoods().getRetitle());// 特征
                        commodityPriceTv.setText(data.getGoods().getMinprice()+"-"+data.getGoods().getMaxprice());//价格范围
                        tv_youfei.setText(data.getGoods().getPostage_price());//邮费
                        tv_kucun.setText(data.getGoods().getInventory());//库存
                        tv_chushou.setText(data.getGoods().getNum());//出售人数
                        tv_pingjianum.setText(data.getGoods().getConnum());//评价人数
                        // A comment field of "0" hides the review preview and the bought-variant
                        // text; otherwise the review fields carried on the goods fill the avatar,
                        // nickname, stars, text, picture grid and variant line.
                        if(data.getGoods().getComment().equals("0")){
                            ll_comment.setVisibility(View.GONE);
                            buyDetailTv.setVisibility(View.GONE);
                        }else{
                            if(data.getGoods().getUserpic()!=null&&!data.getGoods().getUserpic().equals("")){
                                Glide.with(CommodityDetailActivity.this).load(data.getGoods().getUserpic()).into(iv_userpic);
                            }
                            userNameTv.setText(data.getGoods().getNack());// 昵称
                            if(data.getGoods().getStar()!=null&&!data.getGoods().getStar().equals("")){
                                // Only a non-empty star string is parsed, e.g. "4" sets four
                                // stars.
                                fiveRatingBar.setRating(Float.parseFloat(data.getGoods().getStar()));//星星数
                            }
                            tv_context.setText(data.getGoods().getInfo()); // 评价内容
                            GridLayoutManager manager=new GridLayoutManager(CommodityDetailActivity.this,3);
                            manager.setOrientation(manager.VERTICAL);
                            rlv_userpjpic.setLayoutManager(manager);
                            adapter=new ImageAdapter(CommodityDetailActivity.this,data);
                            rlv_userpjpic.setAdapter(adapter);
                            // Joins the two category fields with a semicolon, e.g. "red" and "XL"
                            // give "red;XL".
                            buyDetailTv.setText(data.getGoods().getCg1()+";"+data.getGoods().getCg3());//分类

                        }
                        if(data.getGoods().getLogo()!=null&&!data.getGoods().getLogo().equals("")){  //店铺头像
                            Glide.with(CommodityDetailActivity.this).load(data.getGoods().getLogo()).into(iv_shoppic);
                        }
                        tv_shopname.setText(data.getGoods().getShoptitle());//店铺名
                        // focus and collect show the followed or collected state only for 1; any
                        // other value shows the not-yet state.
                        if(data.getFocus()==1){
                            tv_guanzhu.setText("已关注");//关注
                        }else{
                            tv_guanzhu.setText("关注");//关注
                        }
                        if(data.getCollect()==1){
                            iv_collection.setImageResource(R.mipmap.xq_collectiontwo);
                        }else{
                            iv_collection.setImageResource(R.mipmap.xq_collection);
                        }
                        // The discount row is made visible only when man is non-empty, as "满" man
                        // "减" jian, e.g. 100 and 10 give "满100减10"; otherwise it keeps its layout
                        // visibility.
                        if(data.getGoods().getMan()!=null&&data.getGoods().getMan().length()>0){
                            rl_youhui.setVisibility(View.VISIBLE);
                            tv_youhui.setText("满"+data.getGoods().getMan()+"减"+data.getGoods().getJian());
                        }
                        // Vertical scrolling is turned off for the detail image list so it does
                        // not take scroll gestures itself.
                        GridLayoutManager managerone=new GridLayoutManager(mContext,1){
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        };
                        managerone.setOrientation(managerone.VERTICAL);
                        rlv_detailimg.setLayoutManager(managerone);
                        detailAdapter=new CommodityDetailAdapter(CommodityDetailActivity.this,data.getGoods().getInfos());
                        rlv_detailimg.setAdapter(detailAdapter);
                    }

                @Override
                public void onFailure(HttpInfo info)throws IOException {
                    // On failure data stays the empty bean, so the taps that need goods keep doing
                    // nothing.
                    ToastUtil.showToast(mContext, info.getRetDetail(), false);

                }
            }
        );
    }

    /**
     * Stores the variant data in dataprice when the reply arrives. The post runs asynchronously,
     * so the returned object is the one dataprice held when the call began; callers that need the
     * reply read dataprice later.
     */
    public GoodsPriceBean getdatatwo(){  //商品型号
         OkHttpUtil.Builder().setCacheType(1).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"goods_price.php").addParam("id",id).build(),
                new Callback() {
                    @Override
                    public void onSuccess( HttpInfo info ) throws IOException {
                        String res=info.getRetDetail();
                        Log.d("liurui2",res);
                        dataprice= JSON.parseObject(res, GoodsPriceBean.class);
                    }

                    @Override
                    public void onFailure(HttpInfo info)throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);

                    }
                }
        );
    return dataprice;
    }
    /**
     * Posts the chosen variant pid, count, goods id, shop id and the buy-or-cart type to
     * join_car.php; data.getGoods() must be loaded, which the dialog's openers ensure.
     */
    public void getdatathree(String type,String num,String pid){//加入购物车
         OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"join_car.php").addParam("type",type).addParam("uid",userId).
                        addParam("gid",id).addParam("pid",pid).addParam("sid",data.getGoods().getSid()).addParam("num",num).build(),
                new Callback() {
                    @Override
                    public void onSuccess( HttpInfo info ) throws IOException {
                        // Reset first so the dialog buttons accept taps again whatever the reply
                        // holds.
                        fla=true;
                        String res=info.getRetDetail();
                        // Keeps the text from the first "{" through the last "}", dropping
                        // anything the server writes around the JSON object.
                        // A body without braces holds no reply: it is handled as a failure.
                        if (!res.contains("{")) {
                            onFailure(info);
                            return;
                        }
                        res=res.substring(res.indexOf("{"),res.lastIndexOf("}") + 1);
                        Log.d("liurui",res);
                        GoodssubBean bean=JSON.parseObject(res,GoodssubBean.class);
                        // The reply is checked for two messages: the cart-success one closes the
                        // dialog with a toast, and the one on the second check opens checkout.
                        if (bean.getMsg().equals("加入购物车成功")) {
                          dialog.cancel();
                          ToastUtil.showToast(CommodityDetailActivity.this,"加入购物车成功", false);

                      }
                        GoodssubBean subbean= JSON.parseObject(res,GoodssubBean.class);
                        if (subbean.getMsg().equals("提交成功")) {
                            // defaults "1" opens ConfirmOrderActivity with the returned cart id;
                            // any other value, including null, opens NewAddressActivity with the
                            // same cart id and state "1".
                            if(subbean.getDefaults()!=null&&subbean.getDefaults().equals("1")){
                                Intent in=new Intent(CommodityDetailActivity.this,ConfirmOrderActivity.class);
                                in.putExtra("type","1");
                                in.putExtra("id",subbean.getCartid());
                                startActivity(in);
                            }else{
                               Intent in=new Intent(CommodityDetailActivity.this,NewAddressActivity.class);
                                in.putExtra("state","1");
                                in.putExtra("type","1");
                                in.putExtra("id",subbean.getCartid());
                                startActivity(in);
                            }
                       }
                    }

                    @Override
                    public void onFailure(HttpInfo info)throws IOException {
                        fla=true;
                        // Reset here too, so a failed post does not leave the dialog buttons
                        // blocked.
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);

                    }
                }
        );
    }

    /**
     * m is the endpoint name, join_focus.php or cancel_focus.php, and the shop id comes from the
     * goods reply, so it must be loaded first.
     */
    public void getdatafour(String m){//关注
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+m).addParam("sid",data.getGoods().getSid()).addParam("uid",userId).build(),
                new Callback() {
                    @Override
                    public void onSuccess( HttpInfo info ) throws IOException {
                        String res=info.getRetDetail();
                        // A body without braces holds no reply: it is handled as a failure.
                        if (!res.contains("{")) {
                            onFailure(info);
                            return;
                        }
                        // For example a body of "ok{"msg":"x"}" with trailing text becomes just
                        // "{"msg":"x"}".
                        res=res.substring(res.indexOf("{"),res.lastIndexOf("}") + 1);
                        Log.d("liurui",res);
                        GoodssubBean bean=JSON.parseObject(res,GoodssubBean.class);
                        // Either success message flips the label from its current text rather than
                        // setting it from the reply; any other message shows the toast below
                        // instead.
                        if(bean.getMsg().equals("关注成功")||bean.getMsg().equals("取消成功")){
                            if( tv_guanzhu.getText().toString().equals("关注")){
                                tv_guanzhu.setText("已关注");//已关注
                            }else{
                                tv_guanzhu.setText("关注");//关注
                            }
                        }else{
                            ToastUtil.showToast(mContext, "请先登录", false);
                        }
                    }
                    @Override
                    public void onFailure(HttpInfo info)throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);
                    }
                }
        );
    }
    /**
     * m is the footprint.php type: the page sends "1" on load and the collect button sends "2".
     */
    public void getdatafive(final String m){//收藏
        OkHttpUtil.Builder().setCacheType(3).build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"footprint.php").addParam("uid",userId).addParam("gid",id).addParam("type",m).build(),
                new Callback() {
                    @Override
                    public void onSuccess( HttpInfo info ) throws IOException {
                        String res=info.getRetDetail();
                        // A body without braces holds no reply: it is handled as a failure.
                        if (!res.contains("{")) {
                            onFailure(info);
                            return;
                        }
                        res=res.substring(res.indexOf("{"),res.lastIndexOf("}") + 1);
                        Log.d("liurui3",res);
                        // A type "1" reply is only logged; other types read the message to set the
                        // collect icon and data's collect flag together, so the next tap sees the
                        // new state.
                        if(!m.equals("1")){
                            GoodssubBean bean=JSON.parseObject(res,GoodssubBean.class);
                            if (bean.getMsg().equals("收藏成功")) {
                                iv_collection.setImageResource(R.mipmap.xq_collectiontwo);
                                data.setCollect(1);
                            }else if(bean.getMsg().equals("取消成功")){
                                iv_collection.setImageResource(R.mipmap.xq_collection);
                                data.setCollect(0);
                            }else{
                                ToastUtil.showToast(mContext, "请先登录", false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info)throws IOException {
                        ToastUtil.showToast(mContext, info.getRetDetail(), false);

                    }
                }
        );
    }
    /**
     * 第三方分享
     */
    private void showShare() {
        // Shares a fixed title, text, local image path and link; nothing from the loaded goods is
        // passed to the share sheet.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("分享的标题");
        // 标题链接
        oks.setTitleUrl("https://www.baidu.com/?tn=62095104_15_oem_dg");
        // 分享文本
        oks.setText("分享的内容描述");
        // 图片的本地路径
        oks.setImagePath("/sdcard/test.jpg");
        // 分享链接
        oks.setUrl("https://www.baidu.com/?tn=62095104_15_oem_dg");
        // 启动分享GUI
        oks.show(this);
    }

}
