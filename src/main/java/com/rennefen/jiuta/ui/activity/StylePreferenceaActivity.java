/*
 * Lets the user pick style preferences from a list fetched from the like endpoint, then hands the
 * picks back to the caller. Titles picked earlier arrive in the "selectedSport" extra and go to
 * the adapter. Taps toggle the adapter's selection map. The submit menu item collects the checked
 * titles, puts them into the same intent both as a list and as a comma-joined string, and finishes
 * with RESULT_OK.
 */
package com.rennefen.jiuta.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.adapter.StyleAdapter;
import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.StyleBean;
import com.rennefen.jiuta.function.StyleFunction;
import com.rennefen.jiuta.util.ConstantsUtil;
import com.rennefen.jiuta.util.ToastUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：风格选择
 */
public class StylePreferenceaActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Titles picked earlier, taken from the intent. It may be null when the extra is absent, and
     * it is rebuilt from the checked items on submit.
     */
    private ArrayList<String> selectedSport;

    private String STYLE_ACTION = "like.php";
    private ListView mStyleList;

    private List<StyleBean> styleBeanList;
    private StyleAdapter styleAdapter;

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("风格喜好选择");
        selectedSport = getIntent().getStringArrayListExtra("selectedSport");
    }

    @Override
    public void toLoad(Bundle mBundle) {
        setContentView(R.layout.activity_stylelist_layout);

        mStyleList = (ListView) findViewById(R.id.styleList);

        getStyleData();

        mStyleList.setOnItemClickListener(this);
    }

    private void getStyleData() {
        // Async POST with no params. The list is built only when parsing gives a non-empty list,
        // so after an empty reply the ListView stays without an adapter.
        OkHttpUtil.Builder()
                .setCacheType(3)
                .build(mContext)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl(ConstantsUtil.BASE_URL + STYLE_ACTION)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException {
                                String result = info.getRetDetail();
                                Log.i("getStyleData---", result);
                                styleBeanList = StyleFunction.getInstance().getStyleList(result);
                                if (null != styleBeanList && styleBeanList.size() > 0) {
                                    initListData();
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                ToastUtil.showToast(mContext, "数据获取失败，请重试", false);
                            }
                        });
    }

    private void initListData() {
        styleAdapter = new StyleAdapter(mContext, selectedSport);
        styleAdapter.setList(styleBeanList);
        mStyleList.setAdapter(styleAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_submit) {// 点击“提交”按钮
            // Before the list loads, or if it came back empty, submit does nothing more than the
            // default.
            if (styleBeanList == null || styleBeanList.size() <= 0) {
                return super.onOptionsItemSelected(item);
            }

            selectedSport = new ArrayList<>();
            // Joins checked titles with commas, e.g. checked "A" and "C" give "A,C". With none
            // checked it stays empty.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < styleAdapter.getList().size(); i++) {
                StyleBean styleBean = styleAdapter.getList().get(i);
                if (styleBean.isCheck()) {
                    selectedSport.add(styleBean.getTitle());

                    // 以逗号分隔选中项
                    if (buffer.length() > 0) {
                        buffer.append(",");
                    }
                    buffer.append(styleBean.getTitle());
                }
            }

            // The launching intent is reused as the result, so the caller gets both extras with
            // RESULT_OK. This string holds titles, the same ones as the list.
            getIntent().putExtra("selectedSportIds", buffer.toString());
            getIntent().putStringArrayListExtra("selectedSport", selectedSport);
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the adapter's selection flag for the tapped row. Turning it off also drops that
        // title from selectedSport, while turning it on leaves selectedSport unchanged.
        // notifyDataSetChanged then redraws the rows.
        if (styleAdapter.getIsSelected().get(position)) {
            styleAdapter.getIsSelected().put(position, false);
            if (selectedSport != null) { // 点击选中状态的项，将之移出选中项集合
                selectedSport.remove(styleAdapter.getList().get(position).getTitle());
            }
        } else { // 将选中状态置为true
            styleAdapter.getIsSelected().put(position, true);
        }
        styleAdapter.notifyDataSetChanged();
    }
}
