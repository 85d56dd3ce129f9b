/*
 * Drives the home screen: it gets one location fix, reverse-geocodes it into a city name for the
 * header, and only then loads the home payload. The payload's banner, best-of, hot and type lists
 * each fill their own section, and only when the list has entries. Location flows through the
 * map's LocationSource: enabling my-location calls activate, the location client reports to
 * MyLocationListenner, getAddress queries GeocodeSearch, and onRegeocodeSearched starts
 * getHomeAllData. Adding the type tabs selects the first one, which requests page 1 of the type
 * list; reaching the bottom of the scroll view fetches further pages into the same mList. The city
 * name, the coordinate and the instance are held in static fields, so they are shared beyond the
 * instance.
 */
package com.rennefen.jiuta.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.HomeHotAdapter;
import com.rennefen.jiuta.adapter.LoadMoreWrapper;
import com.rennefen.jiuta.adapter.NewTypeListAdapter;
import com.rennefen.jiuta.base.BaseFragment;
import com.rennefen.jiuta.bean.HomeDataBean;
import com.rennefen.jiuta.bean.NewTypeBean;
import com.rennefen.jiuta.function.CommonFunction;
import com.rennefen.jiuta.function.HomeDataFunction;
import com.rennefen.jiuta.function.NewTypeListFunction;
import com.rennefen.jiuta.ui.activity.BestListActivity;
import com.rennefen.jiuta.ui.activity.ChoiceAddressActivity;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.ui.activity.IntroductionStagesActivity;
import com.rennefen.jiuta.ui.activity.MessageListActivity;
import com.rennefen.jiuta.ui.activity.SearchAllActivity;
import com.rennefen.jiuta.ui.activity.SeriesListActivity;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.widget.AutoSlippingViewPager;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.CustomerService;
import com.rennefen.jiuta.util.StringUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.rennefen.jiuta.util.gdmap.AMapUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own location source for the map and its own reverse-geocode listener; taps on the
 * header views are routed to onClick, which initParams registers on each of them.
 */
public class HomeFragment extends BaseFragment implements LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    private LinearLayout mPlaceLl;
    private TextView mPlaceTv;
    private RelativeLayout mMsgRl;
    public ImageView msgTipIv;
    private RelativeLayout mSerachRl;
    private RelativeLayout mBestRl;
    private RecyclerView mNewtypeRv;
    private RecyclerView mHotRv;
    private RelativeLayout mBestLeftRl;
    private RelativeLayout mBestRightTopRl;
    private RelativeLayout mHomeRightBottomRl;
    private ImageView mLeftCommodityIv;
    private ImageView mBestRightTopCommodityIv;
    private ImageView mHomeRightBottomCommodityIv;
    private TabLayout mNewShopTabLayout;
    private NestedScrollView nestSv;
    private ImageView mStageIv;

    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Items of the type list across every loaded page: replaced when page 1 arrives and appended
     * to when a later page arrives.
     */
    private List<NewTypeBean> mList;
    /**
     * Last page requested for the current tab; set back to 1 on a tab switch and increased by one
     * before each scroll-triggered fetch.
     */
    private int page = 1;
    private NewTypeListAdapter newTypeListAdapter;
    /**
     * The banner pager view bound from the layout; it is configured only when the banner list has
     * entries.
     */
    private AutoSlippingViewPager mPageAdapter = null;
    private HomeHotAdapter homeHotAdapter;
    /**
     * Shared by every navigation handler; each handler builds a new Intent into it right before
     * starting the screen.
     */
    private Intent intent;
    private static final int CHOESS_ADDRESS_CODE = 1;
    /**
     * Created in code rather than found in the layout; its map is used here for the location
     * source and the camera moves.
     */
    private MapView mMapView;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; location fixes are ignored while it is null.
     */
    private com.amap.api.maps.LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption;
    private static final int LOCATION_ADDRESS_CODE = 2;
    /**
     * Last fix, or the fixed fallback point when locating fails; static, so it outlives this
     * instance.
     */
    public static LatLonPoint latLonPoint;
    /**
     * Static handle to the most recently initialised instance, set in initParams.
     */
    public static HomeFragment mWind;
    /**
     * City shown in the header and passed to the search, best-list and series screens; it starts
     * as the default city and is replaced by reverse geocoding or by the picker result.
     */
    public static String addressName = "太原市";

    private static final int WRITE_ACCESS_COARSE_LOCATION_REQUEST_CODE = 1;//定位权限
    private static final int WRITE_ACCESS_FINE_LOCATION_REQUEST_CODE = 2;//GPS权限
    /**
     * Text forms of the last successful fix's latitude and longitude.
     */
    private String lat, lng;
    private GeocodeSearch geocoderSearch;
    private CustomerService service;
    private String HOME_ACTION = "index.php";
    private String NEW_ACTION = "new_list.php";
    /**
     * Query parameters of the type list: id is the selected tab's type id, and type is "1" for the
     * recommended tab and "2" for any other tab.
     */
    private String id, type;
    private List<HomeDataBean.BannerBean> bannerBeanList;
    /**
     * Parsed home payload, read through the keys "banner", "best", "hot" and "newtype".
     */
    private Map<String, Object> homeData;
    private List<HomeDataBean.ChangBean> changBeanList;
    private List<HomeDataBean.HotBean> hotBeanList;
    private List<HomeDataBean.NewtypeBean> newtypeBeanList;

    @Override
    protected int getLayoutId() {
        // A missing coarse permission is asked for together with the fine one, as a second request
        // is dropped while the first is pending; the result comes with the coarse request code.
        // The layout id is returned either way; the request does not block inflation.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//是否有定位权限
            // 请求定位权限
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, WRITE_ACCESS_COARSE_LOCATION_REQUEST_CODE);
        } else if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//是否有GPS权限
            // 请求GPS权限
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, WRITE_ACCESS_FINE_LOCATION_REQUEST_CODE);
        }
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void initParams(View rootView, Bundle savedInstanceState) {
        mWind = this;
        // Stays up until the first home or type-list response; both success and failure callbacks
        // cancel it.
        getLoadingDialog().show();
        msgTipIv = rootView.findViewById(R.id.msgTipIv);
        mPlaceLl = rootView.findViewById(R.id.placeLl);
        mPlaceTv = rootView.findViewById(R.id.placeTv);
        mStageIv = rootView.findViewById(R.id.stageIv);
        mSerachRl = rootView.findViewById(R.id.serachRl);
        mMsgRl = rootView.findViewById(R.id.msgRl);
        mBestRl = rootView.findViewById(R.id.bestRl);
        mNewtypeRv = rootView.findViewById(R.id.newtypeRv);
        // Nested scrolling is turned off so both grids scroll with the outer NestedScrollView,
        // whose scroll position drives paging.
        mNewtypeRv.setNestedScrollingEnabled(false);
        mHotRv = rootView.findViewById(R.id.hotRv);
        mBestLeftRl = rootView.findViewById(R.id.bestLeftRl);
        mBestRightTopRl = rootView.findViewById(R.id.bestRightTopRl);
        mHomeRightBottomRl = rootView.findViewById(R.id.homeRightBottomRl);
        mLeftCommodityIv = rootView.findViewById(R.id.LeftCommodityIv);
        mBestRightTopCommodityIv = rootView.findViewById(R.id.bestRightTopCommodityIv);
        mHomeRightBottomCommodityIv = rootView.findViewById(R.id.homeRightBottomCommodityIv);
        mPageAdapter = rootView.findViewById(R.id.advVp);
        mNewShopTabLayout = rootView.findViewById(R.id.newShopTabLayout);
        nestSv = rootView.findViewById(R.id.nestSv);
        mHotRv.setNestedScrollingEnabled(false);
        mMapView = new MapView(getContext());
        // The MapView must receive onCreate with the saved state before its map is fetched and
        // configured.
        mMapView.onCreate(savedInstanceState);
        //初始化地图控制器对象
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        //设置定位的类
        aMap.setLocationSource(this);
        //开启定位
        aMap.setMyLocationEnabled(true);
        //得到标准的地图控件
        UiSettings uiSettings = aMap.getUiSettings();
        //设置默认定位按钮是否显示
        uiSettings.setMyLocationButtonEnabled(true);
        //设置地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        //搜索位置，通过经纬度获取位置名称，也就是逆编码
        geocoderSearch = new GeocodeSearch(getContext());
        // Reverse-geocode replies come back to onRegeocodeSearched; enabling my-location above
        // makes the map call activate, which starts the chain that ends in the home data load.
        geocoderSearch.setOnGeocodeSearchListener(this);
        mStageIv.setOnClickListener(this);
        mPlaceLl.setOnClickListener(this);
        mMsgRl.setOnClickListener(this);
        mSerachRl.setOnClickListener(this);
        mBestRl.setOnClickListener(this);
        service = new CustomerService();
        // Customer service data is fetched only for a logged-in user.
        if (checkLogintwo()) {
            service.getdata(userId);
        }
    }

    /**
     * 初始化轮播图数据
     */
    private void initSliderData() {
        // An empty or missing banner list leaves the pager untouched.
        if (bannerBeanList != null && bannerBeanList.size() > 0) {
            mPageAdapter.setViews(bannerBeanList);
            mPageAdapter.setCurrentPage(0);//设置从第几张开始
            mPageAdapter.setAutoLooper(true);//是否自动轮播
            mPageAdapter.setAutoSlipping(true);//是否自动滑动
            // 3000 ms between automatic slides.
            mPageAdapter.setLooperTime(3000);//循环播放的时间间隔
            mPageAdapter.setIndicatorPadding(6);//指示器间隔
            mPageAdapter.setOnPageItemClickListener(new AutoSlippingViewPager.OnPageItemClickListener() {
                @Override
                public void onItemClicked(final int position) {
                    // The click position is one above the list index, so position 1 reads element
                    // 0. Type "1" opens the store by sid, and every other type opens the product
                    // by gid.
                    String type = bannerBeanList.get(position - 1).getType();//链接地址的类型 1:店铺 2：商品
                    String sid = bannerBeanList.get(position - 1).getSid();//店铺ID
                    String gid = bannerBeanList.get(position - 1).getGid();//商品ID
                    if (type.equals("1")) {
                        //代表店铺
                        intent = new Intent(mContext, StoreActivity.class);
                        intent.putExtra("storeId", sid);
                        startActivity(intent);
                    } else {
                        //代表商品
                        intent = new Intent(mContext, CommodityDetailActivity.class);
                        intent.putExtra("id", gid);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 初始化每日上新的图片
     */
    private void initBestData() {
        // Slots 0, 1 and 2 are read directly by index; a slot past the end of the list keeps its
        // picture and a tap on it does nothing. Each pass of the loop re-applies the same images
        // and click handlers.
        for (int i = 0; i < changBeanList.size(); i++) {
            Picasso.with(mContext).load(changBeanList.get(0).getPic()).error(R.mipmap.bg_bestleft).into(mLeftCommodityIv);
            if (changBeanList.size() > 1) {
                Picasso.with(mContext).load(changBeanList.get(1).getPic()).error(R.mipmap.bg_bestright).into(mBestRightTopCommodityIv);
            }
            if (changBeanList.size() > 2) {
                Picasso.with(mContext).load(changBeanList.get(2).getPic()).error(R.mipmap.bg_bestright).into(mHomeRightBottomCommodityIv);
            }
            // Each of the three tiles opens the series list for the current header city, passing
            // its own best item's id and title.
            mBestLeftRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent = new Intent(mContext, SeriesListActivity.class);
                    intent.putExtra("city", addressName);
                    intent.putExtra("bestId", changBeanList.get(0).getId());
                    intent.putExtra("title", changBeanList.get(0).getTitle());
                    startActivity(intent);
                }
            });
            mBestRightTopRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changBeanList.size() <= 1) return;
                    intent = new Intent(mContext, SeriesListActivity.class);
                    intent.putExtra("city", addressName);
                    intent.putExtra("bestId", changBeanList.get(1).getId());
                    intent.putExtra("title", changBeanList.get(1).getTitle());
                    startActivity(intent);
                }
            });
            mHomeRightBottomRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changBeanList.size() <= 2) return;
                    intent = new Intent(mContext, SeriesListActivity.class);
                    intent.putExtra("city", addressName);
                    intent.putExtra("bestId", changBeanList.get(2).getId());
                    intent.putExtra("title", changBeanList.get(2).getTitle());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 初始化热销数据
     */
    private void initHotData() {
        // The adapter is built on the same list that the click handler indexes, so a position maps
        // straight to an element; the grid has three columns.
        homeHotAdapter = new HomeHotAdapter(mContext, hotBeanList);
        mHotRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mHotRv.setAdapter(homeHotAdapter);
        homeHotAdapter.setOnItemClickListener(new HomeHotAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                intent = new Intent(mContext, StoreActivity.class);
                intent.putExtra("storeId", hotBeanList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化tab数据
     */
    private void initTabData() {
        mNewShopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // The recommended tab sets type "1", and every other tab sets "2".
                if (tab.getText().equals("新品推荐")) {
                    type = "1";
                } else {
                    type = "2";
                }
                // id comes from the entry whose type name equals the tab text. With duplicate
                // names the last match wins, and with no match the previous id stays.
                for (int i = 0; i < newtypeBeanList.size(); i++) {
                    if (tab.getText().equals(newtypeBeanList.get(i).getTypename())) {
                        id = newtypeBeanList.get(i).getId();
                    }
                }
                // A tab switch always restarts at page 1.
                page = 1;
                // The request uses the fixed default city text, not addressName.
                getHomeNewData("太原市", type, id, 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added before the tabs: TabLayout selects the first tab added, so
        // onTabSelected fires at once and loads page 1 for that tab.
        for (int i = 0; i < newtypeBeanList.size(); i++) {
            mNewShopTabLayout.addTab(mNewShopTabLayout.newTab().setText(newtypeBeanList.get(i).getTypename()));
        }
    }

    /**
     * 初始化新类型的数据
     */
    private void initNewTypeData() {
        // Runs after every page that has data, so the adapter and load-more wrapper are rebuilt
        // around the grown mList and the scroll listener is replaced each time.
        newTypeListAdapter = new NewTypeListAdapter(mContext, mList);
        mLoadMoreWrapper = new LoadMoreWrapper(newTypeListAdapter);
        mNewtypeRv.setLayoutManager(new GridLayoutManager(mContext, 2));
        mNewtypeRv.setAdapter(mLoadMoreWrapper);
        nestSv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when scrollY exactly equals content height minus viewport height. For
                // example, a content height of 3000 and a viewport of 1800 trigger at scrollY
                // 1200.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING);
                    //延迟以加载更多 方便显示"正在加载"
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The Timer runs its task on a background thread, so the page change
                            // and request are posted back to the UI thread.
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // page advances before the request is sent. The wrapper turns
                                    // to LOADING_COMPLETE as soon as the request is sent, before
                                    // any reply arrives.
                                    page++;
                                    getHomeNewData("太原市", type, id, page);
                                    mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_COMPLETE);
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 获取主页数据
     */
    private void getHomeAllData(String city) {
        // Called only from onRegeocodeSearched. The reply carries a function flag and a service
        // message, which CommonFunction extracts.
        OkHttpUtil.Builder()
                .setCacheType(3)//设置请求模式  用于请求时数据的来源
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + HOME_ACTION)
                                .addParam("city", city)
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String retDetail = info.getRetDetail();
                                // Keeps only the text from the first "{" to the last "}", dropping
                                // anything around the JSON. A body without braces holds no reply: it
                                // is handled as a failure.
                                if (!retDetail.contains("{")) {
                                    onFailure(info);
                                    return;
                                }
                                String result = retDetail.substring(retDetail.indexOf("{"), retDetail.lastIndexOf("}") + 1);
                                Log.i("getHomeAllData---", retDetail);
                                // Both values are read from the trimmed text, so extra output
                                // around the JSON does not reach the parser.
                                String commonFunction = CommonFunction.getInstance().getCommonFunction(result);
                                String service = CommonFunction.getInstance().getCommonService(result);
                                // Function "1" means the reply holds data; any other value shows
                                // the service message as a toast.
                                if (commonFunction.equals("1")) {
                                    //特有的功能
                                    homeData = HomeDataFunction.getInstance().getHomeAllData(result);
                                    if (homeData != null && homeData.size() > 0) {
                                        // Unchecked casts: each key must map to a list of the
                                        // matching bean type.
                                        bannerBeanList = (List<HomeDataBean.BannerBean>) homeData.get("banner");
                                        changBeanList = (List<HomeDataBean.ChangBean>) homeData.get("best");
                                        hotBeanList = (List<HomeDataBean.HotBean>) homeData.get("hot");
                                        newtypeBeanList = (List<HomeDataBean.NewtypeBean>) homeData.get("newtype");
                                        // Each section is filled only when its list has entries;
                                        // an empty list leaves that section as laid out.
                                        if (bannerBeanList != null && bannerBeanList.size() > 0) {
                                            //初始化轮播图的数据
                                            initSliderData();
                                        }
                                        if (changBeanList != null && changBeanList.size() > 0) {
                                            //初始化店铺上新数据
                                            initBestData();
                                        }
                                        if (hotBeanList != null && hotBeanList.size() > 0) {
                                            //初始化热销数据
                                            initHotData();
                                        }
                                        if (newtypeBeanList != null && newtypeBeanList.size() > 0) {
                                            //初始化tabLayout数据
                                            initTabData();
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast(mContext, service, false);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Cancels the loading dialog shown in initParams, so a failed
                                // request does not leave it on screen.
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        });
    }

    /**
     * 获取新类型数据
     */
    private void getHomeNewData(String city, String type, String id, final int page) {
        // The page number is sent as text. The reply is parsed as it arrives, without the brace
        // trimming used for the home request.
        OkHttpUtil.Builder()
                .setCacheType(3)//设置请求模式  用于请求时数据的来源
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + NEW_ACTION)
                                .addParam("city", city)
                                .addParam("type", type)
                                .addParam("id", id)
                                .addParam("page", page + "")
                                .build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                String retDetail = info.getRetDetail();
                                Log.i("getHomeNewData---", retDetail);
                                // The check below compares from the constant, so a null flag does
                                // not throw.
                                String commonFunction = CommonFunction.getInstance().getCommonFunction(retDetail);
                                // The service message is parsed here but not used; a non-"1"
                                // result, or a reply that is not JSON, shows nothing.
                                CommonFunction.getInstance().getCommonService(retDetail);
                                if ("1".equals(commonFunction)) {
                                    //特有的功能
                                    if (page == 1) {
                                        mList = NewTypeListFunction.getInstance().getNewTypeList(retDetail);
                                        if (mList != null && mList.size() > 0) {
                                            //初始化新品热销列表
                                            initNewTypeData();
                                        }
                                    } else {
                                        // Later pages are appended; an empty page sets the wrapper
                                        // to LOADING_END to mark the end of the list.
                                        List<NewTypeBean> list = NewTypeListFunction.getInstance().getNewTypeList(retDetail);
                                        if (list != null && list.size() > 0) {
                                            mList.addAll(list);
                                            //初始化新品热销列表
                                            initNewTypeData();
                                        } else {
                                            //当前页没有数据
                                            mLoadMoreWrapper.setLoadState(mLoadMoreWrapper.LOADING_END);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                getLoadingDialog().cancel();
                                ToastUtil.showToast(mContext, "网络获取失败，请重试", false);
                            }
                        });
    }

    @Override
    public void activate(com.amap.api.maps.LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The client is built and started only while none exists; deactivate destroys it, so a
        // later activate starts over. It is set to locate once, with address details, at high
        // accuracy and with mock locations refused.
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(getContext());
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(new MyLocationListenner());
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否需要显示地址信息可以定位到省市区街道号
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true);
            //设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(5000);
            //给定位客户端对象设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first, so any fix arriving late is ignored by
        // MyLocationListenner.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Every outcome ends in exactly one getHomeAllData call, so the home screen loads even
        // when geocoding fails; all four calls pass the default city text.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // The null check covers the formatted address, but the city is what gets shown. A
            // blank city falls back to the default for both the label and addressName.
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getCity();
                // Recentres the map at zoom 15 on the point that was geocoded.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(latLonPoint), 15));
                if (StringUtil.isNotBlankAndEmpty(addressName)) {
                    mPlaceTv.setText(addressName);
                    //获取主页的数据
                    getHomeAllData("太原市");
                } else {
                    mPlaceTv.setText("太原市");
                    addressName = "太原市";
                    //获取主页的数据
                    getHomeAllData(addressName);
                }
            } else {
                ToastUtil.showToast(getContext(), R.string.no_result, false);
                getHomeAllData("太原市");
            }
        } else {
            ToastUtil.showerror(getContext(), rCode);
            getHomeAllData("太原市");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Searches within 200 m of the point, in the map's own coordinate system; the reply arrives
     * later in onRegeocodeSearched.
     */
    public void getAddress(LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Receives the single fix that the location client reports after activate starts it.
     */
    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Once deactivate has cleared mListener, nothing follows: no geocode and no home load.
            // A failed fix falls back to a fixed point, so geocoding and the home load still run.
            if (mListener != null && amapLocation != null) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    // 显示系统小蓝点
                    mListener.onLocationChanged(amapLocation);
                    //获取定位类型
                    amapLocation.getLocationType();
                    //纬度
                    amapLocation.getLatitude();
                    //经度
                    amapLocation.getLongitude();
                    // The getter calls above discard their values; only this point and the text
                    // coordinates are kept.
                    latLonPoint = new LatLonPoint(
                            amapLocation.getLatitude(),
                            amapLocation.getLongitude());
                    lat = String.valueOf(amapLocation.getLatitude());
                    lng = String.valueOf(amapLocation.getLongitude());
                    //获取城市编码
                    getAddress(latLonPoint);
                    //获取精度信息
                    amapLocation.getAccuracy();
                    Log.i("success", "定位成功" + amapLocation.getLatitude() + "  " + amapLocation.getLongitude());
                } else {
                    //地址编码测试 纬度 37.876201 经度 112.557779
                    latLonPoint = new LatLonPoint(37.876201, 112.557779);
                    //获取城市编码
                    getAddress(latLonPoint);
                    //定位失败
                    Log.i("error info：", "定位失败" + amapLocation.getErrorCode() + ":" + amapLocation.getErrorInfo());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_ACCESS_COARSE_LOCATION_REQUEST_CODE: {
                // Only the first result is checked, which for the combined request is the coarse
                // permission. A denial just shows a toast and locating is not retried here.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showToast(mContext, "请设置您的定位权限", false);
                }
                return;
            }
            case WRITE_ACCESS_FINE_LOCATION_REQUEST_CODE: {
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // As above, a denial only shows a toast.
                    ToastUtil.showToast(mContext, "请设置您的GPS权限", false);
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as backing out of the picker, keeps the current
        // city.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Both request codes are handled the same way: the returned province name gets the
                // city suffix and goes into addressName and the header label. The home data is not
                // reloaded.
                case CHOESS_ADDRESS_CODE:
                    if (data != null) {
                        addressName = data.getStringExtra("province") + "市";
                        if (StringUtil.isNotBlankAndEmpty(addressName)) {
                            mPlaceTv.setText(addressName);
                        } else {
                            mPlaceTv.setText("太原市");
                        }
                    } else {
                        ToastUtil.showToast(mContext, "暂无数据", false);
                    }
                    break;
                case LOCATION_ADDRESS_CODE:
                    if (data != null) {
                        addressName = data.getStringExtra("province") + "市";
                        if (StringUtil.isNotBlankAndEmpty(addressName)) {
                            mPlaceTv.setText(addressName);
                        } else {
                            mPlaceTv.setText("太原市");
                        }
                    } else {
                        ToastUtil.showToast(mContext, "暂无数据", false);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msgRl:
                // Opening messages hides the unread dot here and, if that fragment has an
                // instance, on the classification screen too.
                msgTipIv.setVisibility(View.INVISIBLE);
                if (ClassificationFragment.mWind != null) {
                    ClassificationFragment.mWind.msgTipIv.setVisibility(View.INVISIBLE);
                }
                intent = new Intent(mContext, MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.placeLl:
                // The picker's choice comes back to onActivityResult under CHOESS_ADDRESS_CODE.
                intent = new Intent(mContext, ChoiceAddressActivity.class);
                intent.putExtra("address",addressName);
                startActivityForResult(intent, CHOESS_ADDRESS_CODE);
                break;
            case R.id.serachRl:
                intent = new Intent(mContext, SearchAllActivity.class);
                intent.putExtra("city",addressName);
                startActivity(intent);
                break;
            case R.id.stageIv:
                intent = new Intent(mContext, IntroductionStagesActivity.class);
                startActivity(intent);
                break;
            case R.id.bestRl:
                intent = new Intent(mContext, BestListActivity.class);
                intent.putExtra("address",addressName);
                startActivity(intent);
                break;
            // Re-requests the current tab and page with the default city; the response callback
            // cancels the loading dialog shown here.
            case R.id.refreshBtn:
                getHomeNewData("太原市", type, id, page);
                getLoadingDialog().show();
                break;
        }
    }
}
