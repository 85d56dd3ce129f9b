/*
 * Full-screen splash that plays the logo GIF once and then routes the user onward. When Glide has
 * the GIF, setLoadOnce sets one loop and sums the frame delays, and the handler message sent after
 * that time reads the "isFirstIn" flag. On a first launch the flag is missing and defaults to
 * true, so GuideActivity opens and false is stored; later launches open MainActivity. The splash
 * finishes in both cases.
 */
package com.rennefen.jiuta.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.SharePreUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 功能描述：欢迎页
 */
public class WelcomActivity extends AppCompatActivity {

    private SharePreUtil sp;

    /**
     * Defaults to true when SharePreUtil has no stored value, so the guide shows on first launch.
     */
    private boolean isFirstIn = false;

    private ImageView mGifIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉Activity上面的状态栏
        setContentView(R.layout.activity_welcome_layout);
        initView();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isFirstData();
        }
    };

    private void isFirstData() {
        // 读取SharedPreferences中需要的数据使用SharePreUtil类中的方法直接获取。
        // 第一个参数为key,与存储的时候的key相同才能获取到数据，第二个参数为默认值
        isFirstIn = sp.getValue("isFirstIn", true);
        if (!isFirstIn) {
            intent = new Intent(WelcomActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent = new Intent(WelcomActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
            // Runs after finish, which only schedules the close, so the flag is still written and
            // the guide shows only once.
            sp.setValue("isFirstIn", false);
        }
    }

    private Intent intent;

    private void initView() {
        mGifIv = (ImageView) findViewById(R.id.gifIv);

        sp = new SharePreUtil(this);

        loadGifOnce();
    }

    private void loadGifOnce() {
        // RESOURCE caches the decoded image on disk.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.drawable.logo_gif).apply(options).listener(listener).into(mGifIv);
    }

    /**
     * Returning false from both callbacks leaves Glide to put the image or error into mGifIv as
     * usual. Only a ready image goes on to setLoadOnce, which sends the message that leaves this
     * screen.
     */
    private RequestListener listener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
            setLoadOnce(drawable);
            return false;
        }
    };

    /**
     * Sums the GIF frame delays through private Glide fields, because the decoder's getDelay is
     * not exposed. If any field, class or method is not found, the exception is printed and the
     * message is sent at once, so the welcome screen is still left.
     */
    private void setLoadOnce(Drawable drawable) {
        try {
            Field stateField = GifDrawable.class.getDeclaredField("state");
            stateField.setAccessible(true);
            Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState").getDeclaredField("frameLoader");
            frameLoaderField.setAccessible(true);
            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader").getDeclaredField("gifDecoder");
            gifDecoderField.setAccessible(true);
            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
            // Walks drawable.state, then its frameLoader, then its gifDecoder, to reach the
            // decoder object that getDelay is called on.
            Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(drawable)));
            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
            getDelayMethod.setAccessible(true);
            //设置只播放一次
            GifDrawable gifDrawable = (GifDrawable) drawable;
            // One loop, so the animation stops after a single pass, about when the delayed message
            // below is due.
            gifDrawable.setLoopCount(1);
            int totalDuration = 0;
            // Total play time is the sum of the per-frame delays in milliseconds, e.g. frames of
            // 100, 100 and 200 give a 400 ms wait.
            for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                int duration = (int) getDelayMethod.invoke(gifDecoder, i);
                totalDuration += duration;
            }
            mHandler.sendEmptyMessageDelayed(1, totalDuration);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        }
    }
}
