/*
 * A picker screen. initVariable shows the toolbar title. toLoad then reads province.json through
 * AddressFunction, flattens every province's cities into one list, and makes a plain ListView the
 * whole content view. A tap ends the activity with RESULT_OK and the picked name, so a caller that
 * started it for a result receives that name.
 */
package com.rennefen.jiuta.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rennefen.jiuta.base.BaseActivity;
import com.rennefen.jiuta.bean.JsonBean;
import com.rennefen.jiuta.function.AddressFunction;
import com.rennefen.jiuta.util.GetJsonDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: lists the cities of province.json and returns the chosen one in "province",
 * without its trailing 市.
 */
public class ChoiceAddressActivity extends BaseActivity {

    /**
     * Positions here match the adapter's rows, so the click handler can index this list directly.
     */
    private List<String> cityList = new ArrayList<>();

    @Override
    public void initVariable() {
        tool_title.setVisibility(View.VISIBLE);
        tool_title.setText("选择城市");
    }

    @Override
    public void toLoad(Bundle savedInstanceState) {
        ArrayList<JsonBean> jsonBeanList = AddressFunction.parseData(new GetJsonDataUtil().getJson(mContext, "province.json"));
        // Cities are appended province by province, in file order.
        for (int i = 0; i < jsonBeanList.size(); i++) {
            for (int c = 0; c < jsonBeanList.get(i).getCityList().size(); c++) {
                cityList.add(jsonBeanList.get(i).getCityList().get(c).getName());
            }
        }
        ListView listView = new ListView(mContext);
        listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, cityList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String city = cityList.get(position);
                // Only one trailing 市 is removed: 上海市 becomes 上海, while a name without it is kept
                // whole.
                if (city.endsWith("市")) {
                    city = city.substring(0, city.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("province", city);
                // The result must be set before finish so that the caller receives it.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setContentView(listView);
    }

    @Override
    public void onClick(View v) {

    }
}
