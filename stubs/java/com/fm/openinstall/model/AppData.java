// Plain stand-in (the install attribution service is not rebuilt): com.fm.openinstall.model.AppData
// (OpenInstall SDK), the channel and the data bound to an install or wake-up.
package com.fm.openinstall.model;

public class AppData {
    private String channel = "";
    private String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{channel='" + channel + "', data='" + data + "'}";
    }
}
