/*
 * Keeps the logged-in user's data as entries in the "user" SharedPreferences file, with one getter
 * and setter per key reached through the static instance. The instance and sp are set in onCreate,
 * so getInstance returns null and no accessor works before the Application has been created. It
 * also initialises the shared ImageLoader with the default configuration before any screen calls
 * displayImage.
 */
package com.tormevo.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局Application：保存登录用户信息（SharedPreferences，重启后仍在），初始化图片加载
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private SharedPreferences sp;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = getSharedPreferences("user", MODE_PRIVATE);
        //初始化Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    private String get(String key) {
        // A missing key reads as "", the same value logout writes, so callers test with
        // TextUtils.isEmpty rather than for null.
        return sp.getString(key, "");
    }

    private void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    //用户id
    public String getUid() { return get("Uid"); }
    public void setUid(String uid) { put("Uid", uid); }

    //用户名
    public String getUname() { return get("Uname"); }
    public void setUname(String uname) { put("Uname", uname); }

    //手机号
    public String getU_tel() { return get("U_tel"); }
    public void setU_tel(String u_tel) { put("U_tel", u_tel); }

    //头像
    public String getUser_Head() { return get("User_Head"); }
    public void setUser_Head(String user_Head) { put("User_Head", user_Head); }

    //糖果数
    public String getSugar_num() { return get("Sugar_num"); }
    public void setSugar_num(String sugar_num) { put("Sugar_num", sugar_num); }

    //可更新应用数
    public String getUpdate_num() { return get("Update_num"); }
    public void setUpdate_num(String update_num) { put("Update_num", update_num); }

    //是否登录 "1"已登录
    public String getIsLogining() { return get("IsLogining"); }
    public void setIsLogining(String isLogining) { put("IsLogining", isLogining); }

    //首页返回时是否刷新
    public String getIs_resume() { return get("Is_resume"); }
    public void setIs_resume(String is_resume) { put("Is_resume", is_resume); }

    //下载更新包的id
    public void setApk_id(String apk_id) { put("Apk_id", apk_id); }

    //是否开启推送，默认开启
    public boolean getIs_jpush() { return sp.getBoolean("Is_jpush", true); }
    public void setIs_jpush(boolean is_jpush) { sp.edit().putBoolean("Is_jpush", is_jpush).apply(); }
}
