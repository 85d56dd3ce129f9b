/*
 * Backs a list of StyleBean rows, each with a title and a CheckBox, and tracks which rows are
 * checked in a position-to-Boolean map. setList fills the map with false for each position.
 * getView then sets to true any row whose title is in the constructor's selectedSport list, shows
 * the map's value in the CheckBox and copies it into the bean's check flag. Callers change
 * selection through the map from getIsSelected.
 */
package com.rennefen.jiuta.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.StyleBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StyleAdapter extends BaseAdapter {

    /*
     * 创建该类的成员
     * 构造方法
     * isSelect 存放位置的集合
     * selectedSport 存放被选中的名称的集合
     */
    private ArrayList<String> selectedSport;
    /**
     * Keyed by list position; a position setList has not filled makes getView unbox a missing
     * value.
     */
    private HashMap<Integer, Boolean> isSelected;
    private Activity activity;
    private List<StyleBean> mList;

    @SuppressLint("UseSparseArrays")
    public StyleAdapter(Activity activity, ArrayList<String> selectedSport) {
        this.activity = activity;
        this.selectedSport = selectedSport;
        isSelected = new HashMap<>();
    }

    public void setList(List<StyleBean> mList) {
        this.mList = mList;
        // Entries for positions past the new size are kept.
        if (this.mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                getIsSelected().put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public List<StyleBean> getList() {
        return mList;
    }

    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // Requires setList to have been called with a non-null list.
        final StyleBean info = mList.get(position);
        ViewHolder holder;
        // A new view and holder are made only when convertview is null; otherwise the holder
        // stored as the view's tag is reused.
        if (convertview == null) {
            convertview = View.inflate(activity, R.layout.item_style_layout, null);
            //对布局文件要进行缩放处理，注意，要在findViewById之前执行
            SupportMultipleScreensUtil.scale(convertview);
            holder = new ViewHolder();
            holder.styleNameTv = (TextView) convertview.findViewById(R.id.styleNameTv);
            holder.styleCb = (CheckBox) convertview.findViewById(R.id.styleCb);
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        holder.styleNameTv.setText(info.getTitle());
        //根据已选中的名称设定一开始的选中条目
        if (selectedSport != null && selectedSport.size() > 0) {
            for (String s : selectedSport) {
                if (info.getTitle().equals(s)) {
                    info.setCheck(true);
                    getIsSelected().put(position, true);
                    break;
                }
            }
        }
        holder.styleCb.setChecked(getIsSelected().get(position));

        // The bean's flag follows the map, including being turned off.
        if (getIsSelected().get(position)) {
            info.setCheck(true);
        } else {
            info.setCheck(false);
        }
        return convertview;
    }

    /*
     * ViewHolder用于显示条目
     * 该方法调用一次，就会创建一个holder，达到优化作用，不会重复创建
     */
    class ViewHolder {
        private TextView styleNameTv;
        private CheckBox styleCb;
    }
}
