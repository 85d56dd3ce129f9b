/*
 * Process-wide setup that runs once at app start: it initialises MobSDK, stores the application
 * context and instance in static fields, and records the screen size. It then starts Bugly crash
 * reporting in debug mode with an upgrade check and configures the Universal Image Loader
 * singleton. It also initialises GalleryFinal with a themed configuration backed by
 * `UILImageLoader` and creates the QQ and WeChat SDK handles, registering the app with WeChat. The
 * static fields let code without a `Context` reach these objects.
 */
package com.rennefen.jiuta.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.DeviceUtil;
import com.rennefen.jiuta.util.ImageLoaderConfig;
import com.rennefen.jiuta.util.UILImageLoader;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 自定义的Application类
 *
 */
public class JTApplication extends Application {


	/**
	 * Pixel dimensions filled in by `initDeviceWidthAndHeight` during `onCreate`; they stay 0
	 * until then.
	 */
	public static int  screenWidth;
	public static int  screenHight;

	public static JTApplication mInstance;
	public static Context context;

	public Tencent mTencent;
	public IWXAPI mWxApi;


	public FunctionConfig functionConfig;



	@Override
	public void onCreate() {
		super.onCreate();

		MobSDK.init(this);

		// The application context is kept statically, so holding it does not keep an activity
		// alive.
		context = getApplicationContext();

		mInstance = this;
		initDeviceWidthAndHeight();

		//腾讯Bugly，第三个参数为SDK调试模式开关，调试模式的行为特性如下：
		// 输出详细的Bugly SDK的Log；
		// 每一条Crash都会被立即上报；
		// 自定义日志将会在Logcat中输出。
		Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		Beta.checkUpgrade(false,false);

		// Configures the `ImageLoader` singleton once per process; any later
		// `ImageLoader.getInstance()` use depends on this having run.
		initImageLoader();

		ThemeConfig config = new ThemeConfig.Builder()
				.setIconBack(R.mipmap.icon_back)
				.setTitleBarTextColor(Color.parseColor("#333333"))
				.setTitleBarBgColor(Color.parseColor("#d29642"))
				.setFabNornalColor(Color.parseColor("#d29642"))

				.setCheckSelectedColor(Color.parseColor("#d29642"))
				.build();



		// Built with builder defaults, and the same instance is both handed to `CoreConfig` and
		// kept public on the application.
		functionConfig = new FunctionConfig.Builder()

				.build();




		// Combines the theme, the `UILImageLoader` adapter and `functionConfig`;
		// `GalleryFinal.init` has to run before the gallery is used anywhere.
		CoreConfig coreConfig = new CoreConfig.Builder(this, new UILImageLoader(), config)
				.setFunctionConfig(functionConfig)
				.build();

		GalleryFinal.init(coreConfig);


		// 实例化SDK入口，第一个参数是APPID，第二个参数是一个Context上下文对象
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());


		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);

		// 將應用的appId注冊到微信
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");

	}




	private void initImageLoader() {
		ImageLoader.getInstance().init(ImageLoaderConfig.getImageLoaderConfiguration());
	}
	
	
	public static JTApplication getInstance() {
		if (mInstance == null) {
			mInstance = new JTApplication();
		}
		return mInstance;
	}

	
	
	private void initDeviceWidthAndHeight() {

		// Reads the metrics from `DeviceUtil` and copies height and width into the static fields.
		DisplayMetrics metrics = DeviceUtil.getAppWidthAndHeight(this);
		screenHight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
	}



	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
