/*
 * Reads version and contact phone data from server responses through one shared instance.
 * getVersionData takes the "version" string after the inherited preParseNewServerJson step.
 * getPhoneList instead uses preParseServerJson and builds one VersionBean for each object in the
 * "ph" array. Both methods give null when the pre-parse result is null or a JSONException is
 * caught.
 */
package com.rennefen.jiuta.function;

import com.rennefen.jiuta.bean.VersionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionFunction extends BaseFunction {
    private static VersionFunction instance;
    private VersionFunction(){}
    public static VersionFunction getInstance() {
        if(instance==null){
            instance=new VersionFunction();
        }
        return instance;
    }

    public VersionBean getVersionData(String json) {
        VersionBean versionBean=new VersionBean();
        try {
            JSONObject result=preParseNewServerJson(json);
            if(result==null) return null;
            if(result!=null){
                versionBean.setVersion(result.optString("version"));
                return versionBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<VersionBean>  getPhoneList(String json) {
        try {
            JSONObject result=preParseServerJson(json);
            if(result==null) return null;
            JSONArray jsonArray=result.optJSONArray("ph");
            // A missing or empty "ph" array gives null; entries that are not objects are skipped,
            // so an array holding only such entries gives an empty list.
            if(jsonArray==null|| jsonArray.length()<=0) return null;
            List<VersionBean> phoneList=new ArrayList<>();
            VersionBean versionBean;
            JSONObject jsonObject;
            for(int i=0;i< jsonArray.length();i++){
                jsonObject= jsonArray.optJSONObject(i);
                if(jsonObject!=null){
                    versionBean=new VersionBean();
                    // Each bean carries only the phone number, and its other fields stay unset.
                    versionBean.setAppPhone(jsonObject.optString("phone"));
                    phoneList.add(versionBean);
                }
            }
            return phoneList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
