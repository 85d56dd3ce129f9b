/*
 * Shows a two-column grid of goods for the category given by the intent extras "name", "type" and
 * "id", with three drop-down filters for style, sort order and material. initVariable shows a
 * loading dialog and reads the extras, then toLoad binds the views and calls getdata for the
 * unfiltered first page. A successful reply replaces classGoodsBean, and initCustom builds the
 * grid and the load-more listener over its goods list. Each filter popup stores its choice in
 * value, sort or caizhi, sets page back to 1 and calls getdatatwo, which refills the list.
 * Scrolling to the end raises page and calls getdatatwo to append. initCustom must have run once
 * before a later page can be appended, since that path uses mLoadMoreWrapper and the existing
 * goods list.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.ClassfiRoomListAdapter;
import com.rennefen.jiuta.adapter.DialogScreenAdapter;
import com.rennefen.jiuta.adapter.DialogScreenTwoAdapter;
import com.rennefen.jiuta.adapter.LoadMoreWrapper;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.ClassGoodsBean;
import com.rennefen.jiuta.listener.OnScrollListener;
import com.rennefen.jiuta.ui.fragment.HomeFragment;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ClassifiRoomListActivity extends BaseActivity {

    /**
     * Shared by all three filters: each filter method replaces it with a new window, and onClick
     * shows whichever window the last call built.
     */
    private PopupWindow popupWindow;
    /**
     * Page number sent to both endpoints, starting at 1. A filter pick resets it to 1, and
     * load-more raises it before each request.
     */
    private int page = 1;
    private String titleName;
    private String type;
    private RecyclerView mClassfiGrv;
    private RelativeLayout mStyleRl;
    private RelativeLayout mSortRl;
    private RelativeLayout mMaterialRl;
    /**
     * Current style, sort and material choices, sent by getdatatwo and shown in the filter rows.
     * paixu compares sort with the three label texts to pick which one to highlight.
     */
    private String value = "全部";
    private String sort = "综合";
    private String caizhi = "全部";
    private TextView mStyleTv;
    private TextView mSortTv;
    /**
     * getdata replaces this bean whole. After that, getdatatwo changes only its goods list in
     * place, and the popups read their options from its type and caizhi lists.
     */
    private ClassGoodsBean classGoodsBean = new ClassGoodsBean();
    private ClassfiRoomListAdapter classfiRoomListAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private TextView mMaterialTv;
    private String id;
    private LoadingDialog loadingDialog;

    @Override
    public void initVariable() {
        // Shown before the layout is set. The getdata callbacks close it on success and on failure
        // alike.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.showDialog();
        // The title comes from "name"; "type" and "id" go out as parameters with every request.
        titleName=getIntent().getStringExtra("name");
        type=getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText(titleName);
    }
    @Override
    public void toLoad(Bundle bundle) {
        setContentView(R.layout.activity_list_classifiroom_layout);
        mStyleRl = (RelativeLayout) findViewById(R.id.styleRl);
        mSortRl = (RelativeLayout) findViewById(R.id.sortRl);
        mMaterialRl= (RelativeLayout) findViewById(R.id.materialRl);
        mClassfiGrv= (RecyclerView) findViewById(R.id.classfiGrv);
        mStyleTv= (TextView) findViewById(R.id.styleTv);
        mSortTv= (TextView) findViewById(R.id.sortTv);
        mMaterialTv = (TextView) findViewById(R.id.materialTv);
        mStyleRl.setOnClickListener(this);
        mSortRl.setOnClickListener(this);
        mMaterialRl.setOnClickListener(this);
        // The first request carries no filters and uses page 1 from the field's initial value.
        getdata();
    }

    /**
     * Builds a new layout manager, adapter and load-more wrapper over the current goods list each
     * time, so the grid is rebound in full after every successful load.
     */
    private void initCustom() {
        GridLayoutManager manager=new GridLayoutManager(mContext,2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mClassfiGrv.setLayoutManager(manager);
        classfiRoomListAdapter=new ClassfiRoomListAdapter(mContext,classGoodsBean.getGoods());
        mLoadMoreWrapper = new LoadMoreWrapper(classfiRoomListAdapter);
        mClassfiGrv.setAdapter(mLoadMoreWrapper);
        // Listeners are cleared first because initCustom runs after every load; without this, each
        // call would add another listener and one scroll would fire several load-mores.
        mClassfiGrv.clearOnScrollListeners();
        mClassfiGrv.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer shows LOADING, and the request starts after a 1000 ms timer delay.
                // The work then returns to the UI thread, because it changes page and touches
                // views.
                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Raising page before the request sends getdatatwo down its append
                                // branch; after the first page, page goes from 1 to 2.
                                page++;
                                getdatatwo();
                                // LOADING_COMPLETE is set as soon as the request is sent, not when
                                // the reply arrives. An empty reply later switches it to
                                // LOADING_END.
                                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);
                            }
                        });
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.styleRl:
                style();
                // Each case builds a fresh popupWindow for its filter before showing it just below
                // the tapped row.
                popupWindow.showAsDropDown(view,0,0);
                break;
            case R.id.sortRl:
                paixu();
                popupWindow.showAsDropDown(view,0,0);
                break;
            case R.id.materialRl:
                caizhi();
                popupWindow.showAsDropDown(view,0,0);
                break;
        }
    }

    /**
     * Posts city (from HomeFragment.addressName), type, id and page to the unfiltered endpoint.
     */
    public void getdata(){
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"classify_two_list.php")
                        .addParam("city",HomeFragment.addressName)
                        .addParam("type",type)
                        .addParam("id",id)
                        .addParam("page",page+"")
                        .build()
                , new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String json=info.getRetDetail();
                Log.d("devtag",json);
                loadingDialog.cancel();
                // The parsed reply replaces the whole bean, goods and option lists alike, and
                // initCustom redraws the grid from it.
                classGoodsBean = JSON.parseObject(json, ClassGoodsBean.class);
                initCustom();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                loadingDialog.cancel();
                ToastUtil.showToast(mContext,info.getRetDetail(),false);
            }
        });
    }

    /**
     * 按筛选条件加载列表，page 大于 1 时为加载更多
     */
    public void getdatatwo(){
        // Sends the same base parameters as getdata plus the three filter choices. Page 1 replaces
        // the goods in place, and a later page appends to them.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext).doPostAsync(
                HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL+"classify_two_list_click.php")
                        .addParam("city",HomeFragment.addressName)
                        .addParam("type",type)
                        .addParam("value",value)
                        .addParam("sort",sort)
                        .addParam("caizhi",caizhi)
                        .addParam("page",page+"")
                        .addParam("id",id)
                        .build()
                , new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String json=info.getRetDetail();
                Log.d("devtag",json);
                if(page==1){
                    ClassGoodsBean bean=JSON.parseObject(json,ClassGoodsBean.class);
                    // A reply without a goods list matches nothing, so the grid is emptied.
                    if(bean.getGoods()==null) bean.setGoods(new ArrayList<ClassGoodsBean.goods>());
                    // Only the goods list changes here. The style and material options stay as the
                    // first unfiltered load returned them; if it failed or had no goods, the list
                    // starts empty.
                    if(classGoodsBean.getGoods()==null) classGoodsBean.setGoods(new ArrayList<ClassGoodsBean.goods>());
                    classGoodsBean.getGoods().clear();
                    classGoodsBean.getGoods().addAll(bean.getGoods());
                    initCustom();
                    mClassfiGrv.scrollToPosition(classGoodsBean.getGoods().size()-1-bean.getGoods().size());
                }else {
                    ClassGoodsBean bean=JSON.parseObject(json,ClassGoodsBean.class);
                    // A later page with a null or empty goods list ends paging. LOADING_END is set,
                    // and the list is left as it is.
                    if(bean.getGoods()==null||bean.getGoods().size()<1){
                        mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                    }else{
                        // New goods go after the old ones in the same list before the grid is
                        // rebuilt.
                        classGoodsBean.getGoods().addAll(bean.getGoods());
                        initCustom();
                        // Scrolls to the last item from before the append. For example, with 10
                        // old and 10 new items the target is 20 - 1 - 10 = 9.
                        mClassfiGrv.scrollToPosition(classGoodsBean.getGoods().size()-1-bean.getGoods().size());
                    }
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // Only a toast is shown here; the list and the footer state are left unchanged.
                ToastUtil.showToast(mContext,info.getRetDetail(),false);
            }
        });
    }

    /**
     * Lists the style options from classGoodsBean.getType(). The current value is passed to the
     * adapter, and a pick reloads the list with that style.
     */
    public void style(){
        View popUp = LayoutInflater.from(this).
                inflate(R.layout.dialog_screen, null,false);
        //如果分辨率不好，使用这个工具类
        SupportMultipleScreensUtil.scale(popUp);
        popupWindow = new PopupWindow(popUp,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        // The transparent background and outside touch let a tap outside close the popup, and the
        // constructor's last argument makes it focusable.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow .setOutsideTouchable(true);//设置popupWindow点击空白处消失
        popupWindow .setTouchable(true);
        RecyclerView recyclerView = (RecyclerView) popUp.findViewById(R.id.rlv_screen);
        // A one-column grid, which acts as a vertical list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext,1);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DialogScreenAdapter classifiDialogAdapter = new DialogScreenAdapter(mContext, classGoodsBean.getType(),value);
        recyclerView.setAdapter(classifiDialogAdapter);
        classifiDialogAdapter.setOnItemClickListener(new DialogScreenAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                page=1;
                // The option's name becomes the "value" parameter and the text of the style row,
                // and the list reloads from page 1.
                value=classGoodsBean.getType().get(position).getName();
                mStyleTv.setText(value);
                getdatatwo();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Offers three fixed sort choices, each a TextView in dialog_screentwo whose label text is
     * sent as the sort parameter.
     */
    @SuppressLint("ResourceAsColor")
    public void paixu(){
        View popUp = LayoutInflater.from(this).
                inflate(R.layout.dialog_screentwo, null,false);
        //如果分辨率不好，使用这个工具类
        SupportMultipleScreensUtil.scale(popUp);
        popupWindow = new PopupWindow(popUp,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow .setOutsideTouchable(true);//设置popupWindow点击空白处消失
        popupWindow .setTouchable(true);
        TextView zh= (TextView) popUp.findViewById(R.id.tv_all);
        TextView rq= (TextView) popUp.findViewById(R.id.tv_renqi);
        TextView jg= (TextView) popUp.findViewById(R.id.tv_jiage);
        // One colour marks the current sort and the other colours the rest. If sort matches none
        // of the three labels, no colour is set and the layout's own colours stay.
        if(sort.equals("综合")){
            zh.setTextColor(Color.parseColor("#3ED3A7"));
            rq.setTextColor(Color.parseColor("#d0d0d0"));
            jg.setTextColor(Color.parseColor("#d0d0d0"));
        }else if(sort.equals("人气")){
            rq.setTextColor(Color.parseColor("#3ED3A7"));
            zh.setTextColor(Color.parseColor("#d0d0d0"));
            jg.setTextColor(Color.parseColor("#d0d0d0"));
        }else if(sort.equals("价格")){
            jg.setTextColor(Color.parseColor("#3ED3A7"));
            rq.setTextColor(Color.parseColor("#d0d0d0"));
            zh.setTextColor(Color.parseColor("#d0d0d0"));
        }
        zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sort takes the tapped view's text, so that text must equal the strings compared
                // above for the highlight to follow the choice next time.
                sort=zh.getText().toString();
                mSortTv.setText(sort);
                page=1;
                getdatatwo();
                popupWindow.dismiss();
            }
        });
        rq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort=rq.getText().toString();
                mSortTv.setText(sort);
                page=1;
                getdatatwo();
                popupWindow.dismiss();
            }
        });
        jg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort=jg.getText().toString();
                mSortTv.setText(sort);
                page=1;
                getdatatwo();
                popupWindow.dismiss();
            }
        });
    }
    /**
     * Works like style, but lists classGoodsBean.getCaizhi() through DialogScreenTwoAdapter in the
     * same dialog_screen layout, with the current caizhi passed to the adapter.
     */
    public void caizhi(){
        View popUp = LayoutInflater.from(this).
                inflate(R.layout.dialog_screen, null,false);
        //如果分辨率不好，使用这个工具类
        SupportMultipleScreensUtil.scale(popUp);
        popupWindow = new PopupWindow(popUp,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow .setOutsideTouchable(true);//设置popupWindow点击空白处消失
        popupWindow .setTouchable(true);
        RecyclerView recyclerView = (RecyclerView) popUp.findViewById(R.id.rlv_screen);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext,1);
        linearLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DialogScreenTwoAdapter classifiDialogAdapter = new DialogScreenTwoAdapter(mContext, classGoodsBean.getCaizhi(),caizhi);
        recyclerView.setAdapter(classifiDialogAdapter);
        classifiDialogAdapter.setOnItemClickListener(new DialogScreenTwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                page=1;
                // The picked material's name becomes the caizhi parameter and the text of the
                // material row.
                caizhi=classGoodsBean.getCaizhi().get(position).getName();
                mMaterialTv.setText(caizhi);
                getdatatwo();
                popupWindow.dismiss();
            }
        });
    }
}
