/*
 * Shows one picture in a single ImageView: initVariable sets the layout, and toLoad has Glide load
 * the intent's "path" extra into the view.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.base.BaseActivity;

/**
 * 大图展示
 */
public class BigPictureActivity extends BaseActivity {
    /**自定义控件**/
    private ImageView iv;

    @Override
    public void initVariable() {
        setContentView(R.layout.activity_bigpicture);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        iv = (ImageView) findViewById(R.id.iv);
        // The "path" string goes straight to Glide, so it can be any source Glide loads from a
        // string, such as a URL or a file path.
        Glide.with(mContext).load(getIntent().getStringExtra("path")).into(iv);
    }

}
