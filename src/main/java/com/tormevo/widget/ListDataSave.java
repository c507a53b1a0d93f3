/*
 * Stores a list as one Gson JSON string under a key in a private SharedPreferences file and reads
 * it back. Saving accepts any element type, but loading always decodes AppInfoBean, so lists saved
 * under a tag should hold that type.
 */
package com.tormevo.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormevo.bean.AppInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用SharedPreferences保存已下载应用的列表（Gson转JSON）
 */
public class ListDataSave {

    private SharedPreferences preferences;

    public ListDataSave(Context context, String preferenceName) {
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    //保存列表
    public <T> void setDataList(String tag, List<T> datalist) {
        // apply() writes to disk asynchronously; a read right after still sees the new value.
        preferences.edit().putString(tag, new Gson().toJson(datalist)).apply();
    }

    //读取列表，没有数据时返回空列表
    public List<AppInfoBean> getDataList(String tag) {
        String json = preferences.getString(tag, null);
        // A missing key and an empty string both give a new empty list rather than null.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<AppInfoBean>();
        }
        return new Gson().fromJson(json, new TypeToken<List<AppInfoBean>>() {
        }.getType());
    }
}
