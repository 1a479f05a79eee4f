/*
 * Keeps the running Application in a static field, and on start works out two directory paths and
 * stores the screen's pixel width and height in shared preferences.
 */
package com.obbetia.ad;

import android.app.Application;

import java.io.File;

import unnamed.SharedPrefsUtils;

/**
 * 应用入口：保存单例，并给出缓存目录 a 与图片缓存目录 b 的路径（由启动页创建）
 */
public class AdEditorApplication extends Application {

    /**
     * Set only in onCreate, so both static getters return null until the Application has been
     * created.
     */
    private static AdEditorApplication instance;

    /**
     * 缓存目录：应用的缓存目录，图片加载的磁盘缓存在其中（设置页显示其大小并清理）
     */
    public String a;

    /**
     * 图片缓存目录
     */
    public String b;

    public static AdEditorApplication getInstance() {
        return instance;
    }

    public static AdEditorApplication a() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getExternalFilesDir(null) returns null when external storage is unavailable, and the
        // internal files directory is then used instead, so b always gets a path.
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        a = getCacheDir().getAbsolutePath();
        b = new File(root, "imgCache").getAbsolutePath();
        // 屏幕宽高，列表与预览按它们排版
        SharedPrefsUtils.putSharedPreference(this, "defaultWidth", getResources().getDisplayMetrics().widthPixels);
        SharedPrefsUtils.putSharedPreference(this, "defaultHeight", getResources().getDisplayMetrics().heightPixels);
    }
}
