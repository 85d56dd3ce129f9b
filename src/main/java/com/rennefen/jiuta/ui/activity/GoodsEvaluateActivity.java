/*
 * Shows the paged review list for one goods item, whose id comes from the gId intent extra, in a
 * single-column RecyclerView. toLoad fetches page 1 through getdata, and each reply is parsed with
 * fastjson into a GoodsEvaluateBean. Page 1 replaces data, while later pages append their comments
 * to it. initCustom then rebuilds the adapter chain and registers a load-more listener that waits
 * one second, increments page and calls getdata again. The fields page and data carry the paging
 * state between these calls, and an empty later page marks the list as ended.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.GoodsEvaluateAdapter;
import com.rennefen.jiuta.adapter.LoadMoreWrapper;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.GoodsEvaluateBean;
import com.rennefen.jiuta.listener.OnScrollListener;
import com.rennefen.jiuta.ui.widget.LoadingDialog;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsEvaluateActivity extends BaseActivity {
    private int page=1;
    private RecyclerView rlv_data;
    private GoodsEvaluateAdapter adapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Holds every loaded comment: page 1 replaces the object, and later pages append to its
     * comment list.
     */
    private GoodsEvaluateBean data=new GoodsEvaluateBean();
    private String id;
    private LoadingDialog loadingDialog;
    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goodsevaluate);
        loadingDialog=new LoadingDialog(this);
        id=getIntent().getStringExtra("gId");
        rlv_data=(RecyclerView)findViewById(R.id.rlv_data);
        // Only page 1 is requested here; the list is wired up once its reply arrives.
        getdata();
    }
    /**
     * Runs after the first page and after every non-empty later page. Each call builds a new
     * adapter over the current data and replaces the scroll listener, so one scroll loads one page.
     */
    private void initCustom()
    {
        // A grid with one column, which lays the reviews out as a plain vertical list.
        final GridLayoutManager mgr=new GridLayoutManager(mContext, 1);
        mgr.setOrientation(GridLayoutManager.VERTICAL);
        rlv_data.setLayoutManager(mgr);

        adapter=new GoodsEvaluateAdapter(mContext,data);
        // The wrapper sits around the review adapter and holds the footer load state that the
        // scroll listener changes.
        mLoadMoreWrapper=new LoadMoreWrapper(adapter);
        rlv_data.setAdapter(mLoadMoreWrapper);
        rlv_data.clearOnScrollListeners();
        rlv_data.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onLoadMore() {
                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);//加载中

                /**
                 * 延迟1秒后加载下一页
                 */
                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // page is increased before the request so getdata sends the next
                                // page number; onFailure steps it back.
                                page++;
                                getdata();
                                // This state is set as soon as the request is sent, before any
                                // reply; the reply may later switch it to LOADING_END.
                                mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);//加载完成
                            }
                        });
                    }
                }, 1000);

            }
        });
    }
    @Override
    public void initVariable() {

    }

    @Override
    public void onClick(View v) {

    }
    public void getdata()
    {
        // The dialog is shown for each page request and cancelled in both callbacks.
        loadingDialog.showDialog();
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL+"goods_evaluate.php")
                                .addParam("id",id)
                                .addParam("page",page+"")
                                .build()
                        ,new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String json=info.getRetDetail();
                                Log.d("liurui",json);
                                loadingDialog.cancel();
                                if (page==1)
                                {
                                    data=JSON.parseObject(json, GoodsEvaluateBean.class);
                                    initCustom();
                                }
                                else
                                {
                                    GoodsEvaluateBean data2=JSON.parseObject(json, GoodsEvaluateBean.class);
                                    if (data2.getComment()!=null&&data2.getComment().size()>0) {
                                        data.getComment().addAll(data2.getComment());
                                        initCustom();
                                        // The rebuilt adapter would start at the top, so the list
                                        // jumps back near where the user was. Example: with 10
                                        // comments loaded and 10 more arriving, the size becomes
                                        // 20 and the list scrolls to index 9, the last item of the
                                        // previous page.
                                        rlv_data.scrollToPosition(data.getComment().size()-1-data2.getComment().size());
                                    }
                                    else {
                                        // A later page with a null or empty comment list means
                                        // there are no more pages; no adapter rebuild happens.
                                        mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);//没有更多数据
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                loadingDialog.cancel();
                                // The next scroll asks for the page that failed again.
                                if (page>1) page--;
                                ToastUtil.showToast(mContext,info.getRetDetail(),false);
                            }
                        }
                );
    }
}
