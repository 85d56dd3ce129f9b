/*
 * Drives the search screen: it loads recommended and history tags, offers type-ahead tips while
 * the user types, and shows goods or shop results in a two-column grid with paging and a filter
 * bar. Four entry points start a search: a tag tap goes to seek_list_click.php, a tip tap or the
 * Enter key goes to seek.php, and a filter pick goes to seek_screen.php, each with page reset to
 * 1. Each result handler replaces goodsBeanList or shopBeanList on page 1 and appends on later
 * pages, then rebuilds the adapter through initGoodResultData or initShopResultData, whose mode
 * string picks which request the scroll listener repeats for the next page. The fields page,
 * searchType, resultType, searchStr and the three filter values are shared by all these requests,
 * and inputStr guards the text watcher while code writes into the box. Deleting history sends the
 * SEARCH broadcast, whose receiver, registered in onStart, reloads the tags.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.LoadMoreWrapper;
import com.rennefen.jiuta.adapter.NewTypeListAdapter;
import com.rennefen.jiuta.adapter.SearchShopAdapter;
import com.rennefen.jiuta.adapter.SearchTipAdapter;
import com.rennefen.jiuta.adapter.showMaterPopAdapter;
import com.rennefen.jiuta.adapter.showSortPopAdapter;
import com.rennefen.jiuta.adapter.showStylePopAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.HomeDataBean;
import com.rennefen.jiuta.bean.NewTypeBean;
import com.rennefen.jiuta.bean.ScreenBean;
import com.rennefen.jiuta.bean.SearchRecommendBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.ScreenFunction;
import com.rennefen.jiuta.function.SearchRecommendFunction;
import com.rennefen.jiuta.function.SearchResultFuntion;
import com.rennefen.jiuta.listener.OnScrollListener;
import com.rennefen.jiuta.ui.widget.CustomDecoration;
import com.rennefen.jiuta.ui.widget.CustomPopWindow;
import com.rennefen.jiuta.ui.widget.FlowLayout;
import com.rennefen.jiuta.ui.widget.SpinerPopWindow;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchAllActivity extends BaseActivity {

    /**
     * Action of the broadcast sent by getDeleteHistoryData after a successful delete;
     * MyBroadCastReceiverTalk listens for it and calls getRecommendData, so the tag area is
     * reloaded from the server.
     */
    public static final String SEARCH = "search_update";

    private LinearLayout mNoContetnLl;
    private EditText mSearchEt;
    private TextView mSearchTypeTv;
    private TextView mSearchResultTv;
    private LinearLayout mHistortLl;
    private LinearLayout mResultLl;
    private ImageView mDeleteHistoryIv;
    private RecyclerView mResutlRv;

    private FlowLayout mRecommendFlowlayout;
    private FlowLayout mHistoryFlowlayout;

    /**
     * Dropdown over typeList opened from mSearchTypeTv; its itemClickListener writes the chosen
     * label to the text view and the matching code to searchType.
     */
    private SpinerPopWindow<String> mTypeSpinner;
    private List<String> typeList;
    /**
     * Type code for new searches: "1" after the first label is picked, "2" after the second. It
     * goes to the tip request and to page 1 of both keyword requests; picking a type does not
     * rerun any search by itself.
     */
    private String searchType = "1";
    /** The type of the results shown; their later pages keep it when the spinner changes. */
    private String resultType = "1";

    /**
     * Tip list shown above the page while typing; it is hidden when the box turns blank, when a
     * tip request returns nothing, when a tip is tapped, and when a keyword result arrives.
     */
    private ListView mSerachTipLv;

    /**
     * Read from the "city" extra of the starting intent in initVariable.
     */
    private String address;
    private String content;

    /**
     * Parsed lists from SearchRecommendFunction: recommended tags, history entries and tip rows,
     * each replaced by the next response of its request.
     */
    private List<SearchRecommendBean.RecBean> recBeanList;
    private List<SearchRecommendBean.HisBean> hisBeanList;
    private List<SearchRecommendBean.ReBean> reBeanList;
    /**
     * History flag from the recommend response: "1" shows the history block, "0" hides it, and any
     * other value leaves the block as it was.
     */
    private String history;
    /**
     * Tag texts handed to the flow layouts; both lists are rebuilt as new lists on every recommend
     * response.
     */
    List<String> contentList;
    List<String> historyList;
    /**
     * Text of the search box as of the last onTextChanged, so it follows programmatic setText
     * calls too and is empty after the clear button. seek.php, seek_cz.php and seek_screen.php
     * send it as their content value.
     */
    private String searchStr;
    private ImageView mSearchBackIv;
    private ImageView mCancleIv;
    private RelativeLayout mSearchResultRl;
    private LinearLayout mNoSearchLl;
    private SearchTipAdapter searchTipAdapter;

    /**
     * Goods results: page 1 of any goods request replaces this list, later pages are appended to
     * the same list object, which the adapter built in initGoodResultData reads.
     */
    private List<NewTypeBean> goodsBeanList;
    /**
     * Shop results, handled like goodsBeanList but shown through SearchShopAdapter; its items also
     * give the store id passed to StoreActivity.
     */
    private List<HomeDataBean.HotBean> shopBeanList;

    private NewTypeListAdapter newTypeListAdapter;
    private SearchShopAdapter searchShopAdapter;

    /**
     * Value of the "amount" key from the last page-1 response. optString gives "" when the key is
     * absent, which the handlers show as a count of 0; on a JSONException it keeps the value from
     * the previous page 1.
     */
    private String resultSum;
    private LinearLayout mScreenLeftLl;
    private LinearLayout mScreenCenterLl;
    private LinearLayout mScreenRightLl;

    // 筛选
    private TextView mScreenLeftTv;
    private TextView mScreenCenterTv;
    private TextView mScreenRightTv;

    /**
     * Style options for the left filter popup, filled by getScreenData with type "1"; showPopView
     * builds its adapter over this list and reads titles from it on click.
     */
    private List<ScreenBean.StyleBean> styleBeanList;
    /**
     * The three sort labels for the center popup, rebuilt by initScreenAllData on each tap; the
     * picked label is sent unchanged as the sort value.
     */
    private List<String> centerList;

    /**
     * Material options for the right filter popup, filled by getScreenData with any type other
     * than "1".
     */
    private List<ScreenBean.CaihiBean> caizhiBeanList;

    /**
     * Popup most recently built by showPopView or showCenterView; each filter tap replaces it with
     * a new one, and the item click handlers dismiss whichever popup is current.
     */
    private CustomPopWindow mListPopWindow;
    private showStylePopAdapter showStylePopAdapter;
    private showSortPopAdapter showSortPopAdapter;
    private showMaterPopAdapter showMaterPopAdapter;

    /**
     * Filter tab that opened the last popup, sent as the type of seek_screen.php: "1" left
     * (style), "2" center (sort), "3" right (material).
     */
    private String screenType;

    private LinearLayout mScreenTypeLl;
    /**
     * Popup kind for showPopView and getScreenData: "1" style, "2" material; onClick sets it only
     * for the left and right tabs.
     */
    private String type;
    /**
     * Current filter values sent with every seek_screen.php request; a popup pick changes one of
     * them and keeps the other two, so picks add up across tabs.
     */
    private String style = "有范";
    private String sort = "综合";
    private String caizhi = "材质";
    /**
     * One-based page index shared by seek_list_click.php, seek.php and seek_screen.php. Every new
     * search sets it to 1 before sending, and the scroll listener adds 1 before asking for the
     * next page.
     */
    private int page = 1;
    /**
     * Footer wrapper around the current result adapter; initGoodResultData and initShopResultData
     * replace it, so load states always go to the wrapper of the list on screen.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    private Intent intent;
    /**
     * Non-null exactly while the receiver is registered; onStart creates and registers it,
     * onDestroy unregisters it and clears it.
     */
    private MyBroadCastReceiverTalk receiverTalk;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each onStop, so the null check keeps the receiver from being
        // registered a second time.
        if (receiverTalk == null) {
            receiverTalk = new MyBroadCastReceiverTalk();
            registerReceiver(receiverTalk, new IntentFilter(SEARCH));
        }
    }

    /**
     * Endpoint names, each appended to ConstantsUtil.BASE_URL by the request that uses it.
     */
    private String RECOMMEND_ACTION = "seek_show.php";
    private String DELETEHISTORY_ACTION = "seek_history_del.php";
    private String SERACHRECOMMEND_ACTION = "seek_list_click.php";
    private String SERACHTIP_ACTION = "seek_prompt.php";
    private String SERACHRESULT_ACTION = "seek.php";
    private String SCREENSTYLE_ACTION = "seek_cz.php";
    private String SCREENRESULT_ACTION = "seek_screen.php";

    /**
     * Sets up state from the intent; the toolbar of BaseActivity is hidden because the layout set
     * in toLoad has its own search bar.
     */
    @Override
    public void initVariable() {
        toolbar.setVisibility(View.GONE);
        address = getIntent().getStringExtra("city");
    }

    /**
     * Binds views, wires click handlers and the text watcher, and starts the recommend request
     * whose response fills the tag areas.
     */
    @Override
    public void toLoad(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_layout);
        mCancleIv = (ImageView) findViewById(R.id.cancleIv);
        mSearchBackIv = (ImageView) findViewById(R.id.searchBackIv);
        mNoSearchLl = (LinearLayout) findViewById(R.id.noSearchLl);
        mSearchResultRl = (RelativeLayout) findViewById(R.id.searchResultRl);
        mScreenTypeLl = (LinearLayout) findViewById(R.id.screenTypeLl);
        mNoContetnLl = (LinearLayout) findViewById(R.id.noContetnLl);
        mSearchEt = (EditText) findViewById(R.id.searchEt);
        mSerachTipLv = (ListView) findViewById(R.id.serachTipLv);
        mSearchTypeTv = (TextView) findViewById(R.id.searchTypeTv);
        mSearchResultTv = (TextView) findViewById(R.id.searchResultTv);
        mHistortLl = (LinearLayout) findViewById(R.id.histortLl);
        mDeleteHistoryIv = (ImageView) findViewById(R.id.deleteHistoryIv);
        mResultLl = (LinearLayout) findViewById(R.id.resultLl);
        // 筛选
        mScreenLeftLl = (LinearLayout) findViewById(R.id.screenLeftLl);
        mScreenCenterLl = (LinearLayout) findViewById(R.id.screenCenterLl);
        mScreenRightLl = (LinearLayout) findViewById(R.id.screenRightLl);
        mScreenLeftTv = (TextView) findViewById(R.id.screenLeftTv);
        mScreenCenterTv = (TextView) findViewById(R.id.screenCenterTv);
        mScreenRightTv = (TextView) findViewById(R.id.screenRightTv);
        // 关键词搜索
        mRecommendFlowlayout = (FlowLayout) findViewById(R.id.recommendFlowlayout);
        mHistoryFlowlayout = (FlowLayout) findViewById(R.id.historyFlowlayout);
        mResutlRv = (RecyclerView) findViewById(R.id.resutlRv);
        // Must come before the spinner is built, since typeList is handed to the SpinerPopWindow
        // constructor here.
        initTypeData();
        mTypeSpinner = new SpinerPopWindow<String>(this, typeList, itemClickListener);

        mSearchTypeTv.setOnClickListener(this);
        // Asynchronous: the recommend and history tags appear only when getRecommendData's
        // callback runs.
        getRecommendData();
        //搜索筛选
        mScreenCenterLl.setOnClickListener(this);
        mScreenLeftLl.setOnClickListener(this);
        mScreenRightLl.setOnClickListener(this);

        //关键词搜索
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit of the box, including setText calls made by code, which is why
            // the tag and tip handlers raise inputStr around theirs.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Taken before the blank check, so clearing the box leaves searchStr empty and
                // later seek.php or filter requests send that empty text.
                searchStr = mSearchEt.getText().toString();
                if (StringUtil.isNotBlankAndEmpty(s.toString())) {
                    searchStr = s.toString();

                    // inputStr is 1 only while a tag or tip writes into the box; TextView.setText
                    // calls the watcher before returning, so this skips the tip request for that
                    // text and only typed text asks for tips.
                    if (inputStr != 1) {
                        getSerachData(searchStr);
                    }

                } else {
                    // A blank box hides the tip list without any request.
                    mSerachTipLv.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mDeleteHistoryIv.setOnClickListener(this);
        mSearchBackIv.setOnClickListener(this);
        mCancleIv.setOnClickListener(this);
    }

    /**
     * 搜索结果样式变化
     */
    private void toSearchResult() {
        // Colors the number inside the result count text set just before each call. Spans run from
        // start inclusive to end exclusive: for "共为您搜索到12条相关信息" (13 characters) the span covers
        // indexes 6 to 8, that is the two digits and the next character. Callers always set the
        // full text first, so its length is at least 12 and end never falls before start.
        String olderText = mSearchResultTv.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(olderText);//设置前景色

        //ForegroundColorSpan 为文字前景色的
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(52, 209, 163));//第二个参数start为开始样式的位置，包括该位置　　第三个参数end为结束位置，不包括该位置
        builder.setSpan(foregroundColorSpan, 6, builder.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将我们的样式设置成setSpan
        mSearchResultTv.setText(builder);//将SpannableString赋值给文本
    }


    /**
     * 搜索筛选接口
     */
    private void getScreenData(final String type) {
        // Fetches the options for the style or material popup, using the current searchStr. It
        // relies on showPopView having already built the adapter for that kind, which onClick
        // ensures by calling showPopView first; the reply swaps the adapter's data and refreshes
        // the open popup.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SCREENSTYLE_ACTION)
                                .addParam("city", "太原市")
                                .addParam("content", searchStr)
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("getScreenData----", result);
                                // type here is the parameter, not the field of the same name; "1"
                                // fills style options, any other value material options.
                                if (type.equals("1")) {
                                    styleBeanList = ScreenFunction.getInstance().getScreenStyleList(result);
                                    // A null or empty reply leaves the adapter's current data in
                                    // place, while styleBeanList still takes the new value.
                                    if (styleBeanList != null && styleBeanList.size() > 0) {
                                        showStylePopAdapter.mData = styleBeanList;
                                        showStylePopAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    caizhiBeanList = ScreenFunction.getInstance().getScreenmMaterialList(result);
                                    if (caizhiBeanList != null && caizhiBeanList.size() > 0) {
                                        showMaterPopAdapter.mData = caizhiBeanList;
                                        showMaterPopAdapter.notifyDataSetChanged();
                                    }
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Failure only shows a toast; the popup stays open with whatever
                                // options it already had.
                                ToastUtil.showToast(mContext, "网络请求失败,请重试", false);
                            }
                        });
    }

    /**
     * Order matters: the spinner shows these labels by index, and itemClickListener compares the
     * label text to map the first to "1" and the second to "2".
     */
    private void initTypeData() {
        typeList = new ArrayList<>();
        typeList.add("商品");
        typeList.add("店铺");
    }


    /**
     * Rebuilt on each center tap just before showCenterView, which builds its adapter over this
     * list.
     */
    private void initScreenAllData() {

        centerList = new ArrayList<>();
        centerList.add("综合");
        centerList.add("人气");
        centerList.add("价格");
    }

    /**
     * 搜索推荐接口
     */
    private void getRecommendData() {
        // Loads the recommended tags and, when the flag allows, the user's history for userId.
        // Called from toLoad and again from the broadcast receiver after history is cleared.
        OkHttpUtil.Builder().setCacheType(1).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + RECOMMEND_ACTION)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("getRecommendData----", result);
                                // getIs_history takes no argument and is read right after
                                // getRecommendList has parsed result, so it reflects this
                                // response.
                                recBeanList = SearchRecommendFunction.getInstance().getRecommendList(result);
                                history = SearchRecommendFunction.getInstance().getIs_history();

                                // Fresh list each time, so a reload hands the flow layout only the
                                // new tags.
                                contentList = new ArrayList<>();
                                for (int i = 0; i < recBeanList.size(); i++) {
                                    contentList.add(recBeanList.get(i).getSeek_content());
                                }
                                initRecommendData();


                                // history is compared with equals on the left side, so it must be
                                // non-null here.
                                if (history.equals("1")) {
                                    mHistortLl.setVisibility(View.VISIBLE);


                                    // History entries are parsed only when the flag is "1"; with
                                    // "0" historyList keeps its previous contents but its block is
                                    // hidden.
                                    hisBeanList = SearchRecommendFunction.getInstance().getHistoryList(result);

                                    historyList = new ArrayList<>();
                                    for (int i = 0; i < hisBeanList.size(); i++) {
                                        historyList.add(hisBeanList.get(i).getSeek_content());
                                    }

                                    initHistoryData();

                                } else if (history.equals("0")) {
                                    mHistortLl.setVisibility(View.GONE);

                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                                // Unlike the other requests, this failure toast shows the
                                // library's error detail.
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }
                        });

    }

    /**
     * 搜索推荐选项
     */
    private void initRecommendData() {

        // Styles the recommend flow layout and then sets its tags; the click handler writes the
        // tag into the box and runs a tag search for page 1.
        mRecommendFlowlayout.setTextSize(12);
        mRecommendFlowlayout.setTextColor(Color.WHITE);
        mRecommendFlowlayout.setBackgroundResource(R.drawable.bg_frame);
        mRecommendFlowlayout.setHorizontalSpacing(13);
        mRecommendFlowlayout.setVerticalSpacing(13);
        mRecommendFlowlayout.setTextPaddingH(15);
        mRecommendFlowlayout.setTextPaddingH(13);

        // setViews takes the texts of contentList; a click hands back the tapped text as str.
        mRecommendFlowlayout.setViews(contentList, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String str) {
                // Raised before setText so the text watcher skips the tip request for this
                // programmatic text, and reset right after because setText runs the watcher
                // synchronously.
                inputStr = 1;
                mSearchEt.setText(str);
                inputStr = 0;
                // A tag starts a new search, so its results replace the current list.
                page = 1;
                getSearchRecommendData();
            }
        });
    }

    /**
     * 历史记录选项
     */
    private void initHistoryData() {

        // Same as initRecommendData but for history tags with the bg_his background; a tap
        // likewise runs a page-1 tag search on the tapped text.
        mHistoryFlowlayout.setTextSize(12);
        mHistoryFlowlayout.setTextColor(Color.WHITE);
        mHistoryFlowlayout.setBackgroundResource(R.drawable.bg_his);
        mHistoryFlowlayout.setHorizontalSpacing(13);
        mHistoryFlowlayout.setVerticalSpacing(13);
        mHistoryFlowlayout.setTextPaddingH(15);
        mHistoryFlowlayout.setTextPaddingH(13);

        // Clicks reach the same getSearchRecommendData as recommended tags, so history and
        // recommended tags give the same kind of result list.
        mHistoryFlowlayout.setViews(historyList, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String str) {
                // Guard around setText, as in the recommended-tag handler, so no tip request is
                // sent for the history text.
                inputStr = 1;
                mSearchEt.setSelection(mSearchEt.getText().length());
                mSearchEt.setText(str);
                inputStr = 0;
                page = 1;
                getSearchRecommendData();
            }
        });
    }

    /**
     * 搜索推荐接口
     */
    private void getSearchRecommendData() {
        // seek_content is read from the box at send time, so later pages use whatever text the box
        // holds when they load. Page 1 asks for the spinner's type, later pages for the shown one.
        final String listType = page == 1 ? searchType : resultType;
        // Tag search: sends the chosen type, the box text, a city value and the page. On success
        // it hides the tip list and start area, shows the result area, and fills goods or shops
        // depending on listType.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SERACHRECOMMEND_ACTION)
                                .addParam("type", listType)
                                .addParam("seek_content", mSearchEt.getText().toString())
                                .addParam("city", "太原市")
                                .addParam("page", page + "")
                                .build(),
                        new Callback() {

                            @Override
                            @SuppressLint("LongLogTag")
                            public void onSuccess(HttpInfo info) throws IOException {
                                // Result views are switched on before parsing, so even an empty
                                // reply leaves the result area showing the "no content" layout.
                                String result = info.getRetDetail();
                                Log.d("getSearchRecommendData----", result);

                                // 如果是商品
                                mNoSearchLl.setVisibility(View.GONE);
                                mSearchResultRl.setVisibility(View.VISIBLE);

                                // Hides tips that may have been opened by a tip response arriving
                                // while this request was in flight.
                                mSerachTipLv.setVisibility(View.GONE);

                                // Type "1" means goods and any other value means shops,
                                // matching the type spinner.
                                resultType = listType;
                                if (listType.equals("1")) {

                                    // Page 1 replaces the list and count; later pages append. For
                                    // example, a tag tap sets page to 1, scrolling then asks for
                                    // 2, 3 and so on.
                                    if (page == 1) {

                                        // An unparsable body is only logged; the count falls back
                                        // to resultSum's previous value as described at its field.
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            resultSum = object.optString("amount");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        // A missing amount makes optString return "", which is
                                        // shown as 0 results.
                                        if (StringUtil.isNotBlankAndEmpty(resultSum)) {
                                            mSearchResultTv.setText("共为您搜索到" + resultSum + "条相关信息");
                                            toSearchResult();
                                        } else {
                                            mSearchResultTv.setText("共为您搜索到0条相关信息");
                                            toSearchResult();
                                        }


                                        // Replaces the list object, so the adapter built below
                                        // reads this new list.
                                        goodsBeanList = SearchResultFuntion.getInstance().getResultList(result);


                                        // With results, the filter bar is shown; with none, the
                                        // result grid and filter bar hide and the empty layout
                                        // shows.
                                        if (goodsBeanList != null && goodsBeanList.size() > 0) {
                                            mNoContetnLl.setVisibility(View.GONE);
                                            mResultLl.setVisibility(View.VISIBLE);
                                            mScreenTypeLl.setVisibility(View.VISIBLE);

                                            // Mode "1" makes the scroll listener load later pages
                                            // through this same tag request.
                                            initGoodResultData("1");
                                        } else {
                                            mNoContetnLl.setVisibility(View.VISIBLE);
                                            mResultLl.setVisibility(View.GONE);
                                            mScreenTypeLl.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // A later page is parsed into a separate list first, so an
                                        // empty page leaves goodsBeanList untouched.
                                        List<NewTypeBean> newTypeList = SearchResultFuntion.getInstance().getResultList(result);
                                        if (newTypeList != null && newTypeList.size() > 0) {
                                            //添加当前页数
                                            goodsBeanList.addAll(newTypeList);
                                            initGoodResultData("1");
                                            // The adapter was just rebuilt, so the grid is put
                                            // back near the join of old and new items: with 20
                                            // shown and 10 new, size is 30 and the position is 30
                                            // - 1 - 10 = 19, the last item of the earlier pages.
                                            mResutlRv.scrollToPosition(goodsBeanList.size() - 1 - newTypeList.size());
                                        } else {
                                            // An empty later page leaves the list as it is and
                                            // only sets the footer to LOADING_END.
                                            mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                        }
                                    }


                                } else {
                                    // 如果是店铺

                                    if (page == 1) {

                                        try {
                                            JSONObject object = new JSONObject(result);
                                            resultSum = object.optString("amount");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        if (StringUtil.isNotBlankAndEmpty(resultSum)) {
                                            mSearchResultTv.setText("共为您搜索到" + resultSum + "条相关信息");
                                            toSearchResult();
                                        } else {
                                            mSearchResultTv.setText("共为您搜索到0条相关信息");
                                            toSearchResult();
                                        }


                                        // Shop page 1 replaces shopBeanList; the filter bar stays
                                        // hidden for shops as the existing note says.
                                        shopBeanList = SearchResultFuntion.getInstance().getResultShopList(result);


                                        if (shopBeanList != null && shopBeanList.size() > 0) {
                                            mNoContetnLl.setVisibility(View.GONE);
                                            mResultLl.setVisibility(View.VISIBLE);
                                            // Shop results keep the filter bar hidden; the filter
                                            // handler parses goods only.
                                            mScreenTypeLl.setVisibility(View.GONE);
                                            // Mode "1" again, so shop pages are loaded through the
                                            // tag request too.
                                            initShopResultData("1");
                                        } else {
                                            mNoContetnLl.setVisibility(View.VISIBLE);
                                            mResultLl.setVisibility(View.GONE);
                                            mScreenTypeLl.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // Parsed separately, as for goods, so an empty later page
                                        // leaves shopBeanList untouched.
                                        List<HomeDataBean.HotBean> storeList = SearchResultFuntion.getInstance().getResultShopList(result);
                                        if (storeList != null && storeList.size() > 0) {
                                            //添加当前页数
                                            shopBeanList.addAll(storeList);

                                            // Rebuilds the shop adapter over the grown list; no
                                            // scrollToPosition call follows for shops.
                                            initShopResultData("1");
                                        } else {
                                            // An empty later shop page sets the footer to
                                            // LOADING_END and changes nothing else.
                                            mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                        }
                                    }
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }


                        });
    }

    /**
     * 清除历史记录
     */
    private void getDeleteHistoryData() {
        // Clears the user's search history on the server; called only from the confirm button of
        // showDeleteDialog.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + DELETEHISTORY_ACTION)
                                .addParam("uid", userId)
                                .build(),
                        new Callback() {

                            @Override
                            @SuppressLint("LongLogTag")
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("getDeleteHistoryData----", result);


                                String code = CommonFunction.getInstance().getCommonFunction(result);
                                String msg = CommonFunction.getInstance().getCommonService(result);

                                // Both outcomes toast the server message; only code "1" broadcasts
                                // SEARCH, whose receiver reloads the tags so the history block
                                // reflects the cleared state.
                                if (code.equals("1")) {
                                    ToastUtil.showToast(mContext, msg, false);
                                    // Goes through the broadcast rather than calling
                                    // getRecommendData directly; the receiver registered in
                                    // onStart receives it and makes that call.
                                    sendBroadcast(new Intent(SEARCH));

                                } else {
                                    ToastUtil.showToast(mContext, msg, false);
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, info.getRetDetail(), false);

                            }


                        });
    }

    /**
     * Asks for type-ahead tips for the typed text with the current searchType. Called from the
     * text watcher for each non-blank edit while inputStr is not 1.
     */
    private void getSerachData(String str) {
        OkHttpUtil.Builder().setCacheType(3).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SERACHTIP_ACTION)
                                .addParam("type", searchType)
                                .addParam("content", str)
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("getSerachData----", result);
                                // getCode takes no argument and is read after getSearchTipList has
                                // parsed result, so it belongs to this response.
                                reBeanList = SearchRecommendFunction.getInstance().getSearchTipList(result);
                                String code = SearchRecommendFunction.getInstance().getCode();

                                // Tips show only when the code is "1" and the list is non-empty;
                                // otherwise the tip list is hidden.
                                if (code.equals("1")) {
                                    if (reBeanList != null && reBeanList.size() > 0) {
                                        initTipView();
                                    } else {
                                        mSerachTipLv.setVisibility(View.GONE);
                                    }
                                } else {
                                    mSerachTipLv.setVisibility(View.GONE);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                                ToastUtil.showToast(mContext, "网络请求失败,请重试", false);

                            }


                        });
    }

    /**
     * 搜索接口
     */
    private void getSearchResultData() {
        // content is searchStr, the last text seen by onTextChanged, including text written by tag
        // clicks. Page 1 asks for the spinner's type, later pages for the shown one.
        final String listType = page == 1 ? searchType : resultType;
        // Keyword search used by a tip tap and by the Enter key. Like the tag request it fills
        // goods or shops by listType, but it also sends uid and, for page 1 of either type,
        // installs mode "2", so later pages come back through this method.
        OkHttpUtil.Builder().setCacheType(3).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SERACHRESULT_ACTION)
                                .addParam("type", listType)
                                .addParam("city", "太原市")
                                .addParam("content", searchStr)
                                .addParam("uid", userId)
                                .addParam("page", page + "")
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                // Hides the start area and tip list and shows the result area
                                // before parsing, as in getSearchRecommendData.
                                String result = info.getRetDetail();
                                Log.d("getSearchResultData----", result);
                                mNoSearchLl.setVisibility(View.GONE);
                                mSearchResultRl.setVisibility(View.VISIBLE);

                                mSerachTipLv.setVisibility(View.GONE);

                                CommonFunction.getInstance().getCommonFunction(result);
                                CommonFunction.getInstance().getCommonService(result);

                                // Recorded before branching so later pages ask for the type now on
                                // screen, even if the spinner changes in between.
                                resultType = listType;
                                if (listType.equals("1")) {

                                    if (page == 1) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            resultSum = object.optString("amount");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        if (StringUtil.isNotBlankAndEmpty(resultSum)) {
                                            mSearchResultTv.setText("共为您搜索到" + resultSum + "条相关信息");
                                            toSearchResult();
                                        } else {
                                            mSearchResultTv.setText("共为您搜索到0条相关信息");
                                            toSearchResult();
                                        }


                                        goodsBeanList = SearchResultFuntion.getInstance().getResultList(result);


                                        if (goodsBeanList != null && goodsBeanList.size() > 0) {
                                            mNoContetnLl.setVisibility(View.GONE);
                                            mResultLl.setVisibility(View.VISIBLE);
                                            mScreenTypeLl.setVisibility(View.VISIBLE);
                                            // Mode "2" makes the scroll listener page through
                                            // seek.php.
                                            initGoodResultData("2");
                                        } else {
                                            mNoContetnLl.setVisibility(View.VISIBLE);
                                            mResultLl.setVisibility(View.GONE);
                                            mScreenTypeLl.setVisibility(View.GONE);
                                        }

                                    } else {
                                        List<NewTypeBean> newTypeList = SearchResultFuntion.getInstance().getResultList(result);
                                        if (newTypeList != null && newTypeList.size() > 0) {
                                            //添加当前页数
                                            goodsBeanList.addAll(newTypeList);
                                            initGoodResultData("2");
                                            // Same repositioning as the tag search: with 20 shown
                                            // and 10 new, the grid goes to position 19.
                                            mResutlRv.scrollToPosition(goodsBeanList.size() - 1 - newTypeList.size());
                                        } else {
                                            mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                        }
                                    }


                                } else {


                                    if (page == 1) {
                                        try {
                                            JSONObject object = new JSONObject(result);
                                            resultSum = object.optString("amount");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                        if (StringUtil.isNotBlankAndEmpty(resultSum)) {
                                            mSearchResultTv.setText("共为您搜索到" + resultSum + "条相关信息");
                                            toSearchResult();
                                        } else {
                                            mSearchResultTv.setText("共为您搜索到0条相关信息");
                                            toSearchResult();
                                        }


                                        shopBeanList = SearchResultFuntion.getInstance().getResultShopList(result);


                                        if (shopBeanList != null && shopBeanList.size() > 0) {
                                            mNoContetnLl.setVisibility(View.GONE);
                                            mResultLl.setVisibility(View.VISIBLE);
                                            mScreenTypeLl.setVisibility(View.GONE);
                                            // Shop results hide the filter bar here as well and
                                            // install mode "2" paging.
                                            initShopResultData("2");
                                        } else {
                                            mNoContetnLl.setVisibility(View.VISIBLE);
                                            mResultLl.setVisibility(View.GONE);
                                            mScreenTypeLl.setVisibility(View.GONE);
                                        }

                                    } else {
                                        List<HomeDataBean.HotBean> storeList = SearchResultFuntion.getInstance().getResultShopList(result);
                                        if (storeList != null && storeList.size() > 0) {
                                            //添加当前页数
                                            shopBeanList.addAll(storeList);

                                            // Rebuilds the shop adapter over the appended list
                                            // with mode "2" kept.
                                            initShopResultData("2");
                                        } else {
                                            mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                        }

                                    }
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The failure toast appends the library's error detail after the
                                // fixed message.
                                String result = info.getRetDetail();
                                ToastUtil.showToast(mContext, "网络请求失败,请重试" + "---" + result, false);

                            }


                        });
    }


    /**
     * 搜索筛选结果接口
     */
    private void getSerachResultScreenData() {
        // Filtered goods search: sends the tab in screenType, the three current filter values,
        // searchStr and the page. Only goods are parsed; the reply replaces goodsBeanList on page
        // 1 and appends on later pages.
        OkHttpUtil.Builder().setCacheType(1).build(mContext).
                doPostAsync(HttpInfo.Builder().setUrl(ConstantsUtil.BASE_URL + SCREENRESULT_ACTION)
                                .addParam("type", screenType)
                                .addParam("city", "太原市")
                                .addParam("value", style)
                                .addParam("sort", sort)
                                .addParam("caizhi", caizhi)
                                .addParam("content", searchStr)
                                .addParam("page", page + "")
                                .build(),
                        new Callback() {

                            @Override
                            @SuppressLint("LongLogTag")
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.d("getSerachResultScreenData----", result);

                                // Unlike the keyword handlers this one does not touch the tip list
                                // or resultType.
                                mNoSearchLl.setVisibility(View.GONE);
                                mSearchResultRl.setVisibility(View.VISIBLE);


                                // Filter picks always set page to 1 first, so each pick replaces
                                // the list and count.
                                if (page == 1) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        resultSum = object.optString("amount");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    if (StringUtil.isNotBlankAndEmpty(resultSum)) {
                                        mSearchResultTv.setText("共为您搜索到" + resultSum + "条相关信息");
                                        toSearchResult();
                                    } else {
                                        // The zero-count text here is shown without
                                        // toSearchResult, so it is not colored.
                                        mSearchResultTv.setText("共为您搜索到0条相关信息");
                                    }

                                    // Replaces the goods list, so the grid shows only filtered
                                    // items from this point.
                                    goodsBeanList = SearchResultFuntion.getInstance().getResultList(result);

                                    if (goodsBeanList != null && goodsBeanList.size() > 0) {
                                        // Mode "3" makes later pages go through this filter
                                        // request with the same filter values.
                                        initGoodResultData("3");
                                        mScreenTypeLl.setVisibility(View.VISIBLE);
                                        mNoContetnLl.setVisibility(View.GONE);
                                        mResultLl.setVisibility(View.VISIBLE);
                                    } else {
                                        mScreenTypeLl.setVisibility(View.GONE);
                                        mNoContetnLl.setVisibility(View.VISIBLE);
                                        mResultLl.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Later filter pages append as in the keyword requests; an
                                    // empty one sets LOADING_END.
                                    List<NewTypeBean> newTypeList = SearchResultFuntion.getInstance().getResultList(result);
                                    if (newTypeList != null && newTypeList.size() > 0) {
                                        //添加当前页数
                                        goodsBeanList.addAll(newTypeList);
                                        initGoodResultData("3");
                                        mResutlRv.scrollToPosition(goodsBeanList.size() - 1 - newTypeList.size());
                                    } else {
                                        mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                    }
                                }


                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, "网络请求失败,请重试", false);

                            }


                        });
    }


    /**
     * 搜索提示
     */
    private void initTipView() {
        // Shows the tips in mSerachTipLv with a new adapter over the latest reBeanList; a tap puts
        // the tip title in the box and runs a page-1 keyword search.
        mSerachTipLv.setVisibility(View.VISIBLE);
        // A new adapter is built per response, so the list always shows the rows of the last tip
        // reply.
        searchTipAdapter = new SearchTipAdapter(mContext, reBeanList, R.layout.item_searchpop_layout);
        mSerachTipLv.setAdapter(searchTipAdapter);
        // reBeanList is read at click time, so the title comes from the field's current list.
        mSerachTipLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as the tags, so the tip list does not pop up again over the results.
                inputStr = 1;
                // searchStr follows this setText through the text watcher, so getSearchResultData
                // below sends the tip title as its content.
                mSearchEt.setText(reBeanList.get(position).getTitle());
                inputStr = 0;
                page = 1;
                getSearchResultData();
                // Hidden after the request is sent; the success handler hides it again.
                mSerachTipLv.setVisibility(View.GONE);

            }
        });

    }

    /**
     * 商品搜索结果
     */
    private void initGoodResultData(String type) {
        // Rebuilds the goods grid over goodsBeanList with a two-column layout and a footer
        // wrapper, and installs one load-more listener whose mode picks the request for later
        // pages: "1" tag search, "2" keyword search, "3" filter search.
        newTypeListAdapter = new NewTypeListAdapter(mContext, goodsBeanList);
        mLoadMoreWrapper = new LoadMoreWrapper(newTypeListAdapter);
        mResutlRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mResutlRv.setAdapter(mLoadMoreWrapper);
        // Clears listeners from earlier calls; without it each rebuild would add another listener
        // and one scroll would ask for several pages.
        mResutlRv.clearOnScrollListeners();

        // Any mode other than "1", "2" or "3" leaves the grid with no load-more listener.
        if (type.equals("1")) {
            //设置上拉监听
            mResutlRv.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onLoadMore() {
                    //设置上拉加载状态
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);

                    //延迟1秒后加载下一页
                    new Timer().schedule(new TimerTask() {

                        // Timer runs this task on its own background thread, so the work is posted
                        // to the UI thread, where page and the views are used.
                        @Override
                        public void run() {
                            SearchAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // page is bumped on the UI thread just before the request
                                    // reads it; the request is sent 1000 ms after the scroll
                                    // reached the end.
                                    page++;

                                    //获取分页数据
                                    getSearchRecommendData();

                                    //子线程回到主线程进行刷新
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);

                                }
                            });
                        }
                    }, 1000);
                }
            });
        } else if (type.equals("2")) {
            //设置上拉监听
            mResutlRv.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onLoadMore() {
                    //设置上拉加载状态
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);

                    //延迟1秒后加载下一页
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SearchAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same as mode "1" but the next page comes from seek.php;
                                    // LOADING_COMPLETE is set as soon as the request is sent, and
                                    // an empty reply later switches the footer to LOADING_END.
                                    page++;

                                    //获取分页数据
                                    getSearchResultData();

                                    //子线程回到主线程进行刷新
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);

                                }
                            });
                        }
                    }, 1000);
                }
            });
        } else if (type.equals("3")) {
            //设置上拉监听
            mResutlRv.addOnScrollListener(new OnScrollListener() {
                // Filter mode: the next page is requested with the filter values current at that
                // moment.
                @Override
                public void onLoadMore() {
                    //设置上拉加载状态
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);

                    //延迟1秒后加载下一页
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SearchAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // page advances before the filter request reads it, so after
                                    // page 1 the first scroll loads page 2.
                                    page++;
                                    //获取筛选分页数据
                                    getSerachResultScreenData();
                                    //子线程回到主线程进行刷新
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);

                                }
                            });
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 店铺搜索结果
     */
    private void initShopResultData(String type) {
        // Rebuilds the shop grid over shopBeanList with a new footer wrapper and a load-more
        // listener, then routes taps on a shop to StoreActivity.
        searchShopAdapter = new SearchShopAdapter(mContext, shopBeanList);
        mLoadMoreWrapper = new LoadMoreWrapper(searchShopAdapter);
        mResutlRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mResutlRv.setAdapter(mLoadMoreWrapper);
        // Same reason as in initGoodResultData: removes the listener from the previous list so
        // only one is active.
        mResutlRv.clearOnScrollListeners();
        //设置上拉监听
        if (type.equals("1")) {
            // Mode "1": later shop pages come through the tag request.
            mResutlRv.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onLoadMore() {
                    //设置上拉加载状态
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);

                    //延迟1秒后加载下一页
                    new Timer().schedule(new TimerTask() {

                        @Override
                        public void run() {
                            SearchAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread after the 1000 ms delay, as for the
                                    // goods list.
                                    page++;

                                    //获取分页数据
                                    getSearchRecommendData();

                                    //子线程回到主线程进行刷新
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);

                                }
                            });
                        }
                    }, 1000);
                }
            });
        } else if (type.equals("2")) {
            // Mode "2": later shop pages come through seek.php; no filter mode exists for shops.
            mResutlRv.addOnScrollListener(new OnScrollListener() {
                @Override
                public void onLoadMore() {
                    //设置上拉加载状态
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);

                    //延迟1秒后加载下一页
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            SearchAllActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    page++;

                                    //获取分页数据
                                    getSearchResultData();

                                    //子线程回到主线程进行刷新
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);

                                }
                            });
                        }
                    }, 1000);
                }
            });
        }


        //店铺点击进入店铺详情
        searchShopAdapter.setOnItemClickListener(new SearchShopAdapter.MyItemClickListener() {

            // Opens the store page for the tapped shop.
            @Override
            public void onItemClick(View view, int postion) {
                intent = new Intent(mContext, StoreActivity.class);
                // The position indexes shopBeanList as it is at tap time, which is the list the
                // adapter shows.
                intent.putExtra("storeId", shopBeanList.get(postion).getId());
                startActivity(intent);

            }
        });
    }


    /**
     * Catches Enter from any view of the activity, not only the search box, and runs a page-1
     * keyword search; other keys pass through to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        // Returning true for Enter consumes it, so the focused view does not get the key as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // Enter comes as a key down and a key up; only the up searches.
            if (event.getAction() != KeyEvent.ACTION_UP) return true;

            // Hides the soft keyboard from the focused window before the results show.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
                        .getWindowToken(), 0);
            }

            // A new keyword search, so results replace the current list.
            page = 1;
            // 键盘搜索
            getSearchResultData();

            // Consumed: no default handling runs for Enter.
            return true;
        }
        // Every key other than Enter keeps the normal dispatch.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Builds the style ("1") or material (any other) filter popup; its adapter is created over the
     * current option list and refilled when getScreenData returns. A pick sets the tab text and
     * filter value and runs a page-1 filter search.
     */
    private void showPopView(String type) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        // Scales the inflated popup view the same way as the other screens before it is measured.
        SupportMultipleScreensUtil.scale(contentView);
        // WRAP_CONTENT in both directions, so the popup sizes itself to its list.
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(contentView).size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.addItemDecoration(new CustomDecoration(mContext, LinearLayoutManager.VERTICAL, R.color.line, 0));
        recyclerView.setLayoutManager(manager);
        // onClick passes "1" for the left tab and "2" for the right one.
        if (type.equals("1")) {
            showStylePopAdapter = new showStylePopAdapter(mContext, styleBeanList);
            recyclerView.setAdapter(showStylePopAdapter);
            showStylePopAdapter.setOnItemClickListener(new showStylePopAdapter.MyItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    // The value sent as style is read back from the tab text, so the label shown
                    // and the value sent match.
                    mScreenLeftTv.setText(styleBeanList.get(postion).getTitle());
                    style = mScreenLeftTv.getText().toString();
                    page = 1;
                    getSerachResultScreenData();
                    mListPopWindow.dissmiss();
                }
            });
        } else {
            // The material adapter reads caizhiBeanList as it stands now; getScreenData swaps in
            // the fetched list later.
            showMaterPopAdapter = new showMaterPopAdapter(mContext, caizhiBeanList);
            recyclerView.setAdapter(showMaterPopAdapter);
            showMaterPopAdapter.setOnItemClickListener(new showMaterPopAdapter.MyItemClickListener() {

                @Override
                public void onItemClick(View view, int postion) {
                    // As for style, the sent material value is the text just put on the right tab.
                    mScreenRightTv.setText(caizhiBeanList.get(postion).getTitle());
                    caizhi = mScreenRightTv.getText().toString();
                    page = 1;
                    getSerachResultScreenData();
                    mListPopWindow.dissmiss();
                }
            });
        }


    }

    /**
     * 选择中间间隔
     */
    private void showCenterView() {
        // Builds the sort popup over centerList, which onClick fills just before; a pick sets the
        // center tab text and sort value and runs a page-1 filter search.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
        SupportMultipleScreensUtil.scale(contentView);
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(contentView).size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).create();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.addItemDecoration(new CustomDecoration(mContext, LinearLayoutManager.VERTICAL,
                R.color.line, 0));
        recyclerView.setLayoutManager(manager);
        // Needs centerList already built by initScreenAllData, which onClick calls first.
        showSortPopAdapter = new showSortPopAdapter(mContext, centerList);
        recyclerView.setAdapter(showSortPopAdapter);
        showSortPopAdapter.setOnItemClickListener(new showSortPopAdapter.MyItemClickListener() {

            @Override
            public void onItemClick(View view, int postion) {
                // The label itself, one of the three in centerList, becomes the sort value.
                mScreenCenterTv.setText(centerList.get(postion));
                sort = mScreenCenterTv.getText().toString();
                page = 1;
                getSerachResultScreenData();
                mListPopWindow.dissmiss();
            }
        });

    }


    /**
     * 删除对话框
     */
    private void showDeleteDialog() {
        // Asks for confirmation before clearing history; only the positive button sends the delete
        // request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认清空全部历史记录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes on its own after the click; the reply arrives later through
                // getDeleteHistoryData's callback.
                getDeleteHistoryData();
            }
        });
        // A null listener just closes the dialog without a request.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Handles picks in the type spinner: closes it, shows the label and sets searchType. The
     * results on screen keep their own resultType, so their later pages are not affected.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            mTypeSpinner.dismiss();
            mSearchTypeTv.setText(typeList.get(pos));

            // Matched by label text, so the strings here must equal those added in initTypeData;
            // any other label leaves searchType unchanged.
            if (typeList.get(pos).equals("商品")) {
                searchType = "1";
            } else if (typeList.get(pos).equals("店铺")) {
                searchType = "2";
            }


        }
    };
    /**
     * 是否为填写输入
     */
    private int inputStr = 0;

    /**
     * One handler for all clickable views of the screen, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screenLeftLl:
                type = "1";
                screenType = "1";
                // showPopView must run before getScreenData, since the request's callback writes
                // into the adapter that showPopView creates.
                showPopView(type);
                // Options are fetched each time the tab opens, using the current searchStr.
                getScreenData(type);
                // Shown below the tab, raised by 20 pixels.
                mListPopWindow.showAsDropDown(v, 0, -20);
                break;

            // Sort options are local, so no request is made before the popup opens.
            case R.id.screenCenterLl:
                screenType = "2";
                // Builds centerList first, because showCenterView's adapter takes it.
                initScreenAllData();
                showCenterView();
                mListPopWindow.showAsDropDown(v, 0, -20);
                break;
            case R.id.screenRightLl:
                // Right tab: material popup, sent to seek_screen.php as type "3".
                type = "2";
                screenType = "3";
                showPopView(type);
                getScreenData(type);
                mListPopWindow.showAsDropDown(v, 0, -20);
                break;
            case R.id.searchBackIv:
                finish();
                break;
            case R.id.deleteHistoryIv:
                showDeleteDialog();
                break;

            case R.id.searchTypeTv:

                // Matches the dropdown width to the type label it opens from.
                mTypeSpinner.setWidth(mSearchTypeTv.getWidth());

                mTypeSpinner.showAsDropDown(mSearchTypeTv);

                break;
            case R.id.cancleIv:
                // The text watcher sees the blank box, hides the tips and sets searchStr to "".
                mSearchEt.setText("");
                break;
            default:
                break;
        }
    }


    /**
     * Undoes the registration made in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverTalk != null) {
            // Cleared after unregistering so the null check in onStart stays correct.
            unregisterReceiver(receiverTalk);
            receiverTalk = null;
        }
    }


    /**
     * Listens for SEARCH, which getDeleteHistoryData sends after a successful delete.
     */
    private class MyBroadCastReceiverTalk extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Reloads recommend and history tags, so the history block follows the server's flag
            // after clearing.
            getRecommendData();
        }
    }
}
