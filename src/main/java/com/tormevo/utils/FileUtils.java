/*
 * Reports whether a path is non-empty and names an existing file or directory.
 */
package com.tormevo.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    //下载的文件是否存在
    public static boolean isExistDownPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
