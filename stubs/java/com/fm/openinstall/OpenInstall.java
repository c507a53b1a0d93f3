// Plain stand-in (the install attribution service is not rebuilt): com.fm.openinstall.OpenInstall
// (OpenInstall SDK); every install and wake-up is answered with an empty channel and data.
package com.fm.openinstall;

import android.content.Intent;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        adapter.onWakeUp(new AppData());
    }

    public static void getInstall(AppInstallAdapter adapter) {
        adapter.onInstall(new AppData());
    }
}
