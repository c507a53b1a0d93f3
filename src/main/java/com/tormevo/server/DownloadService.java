/*
 * Downloads one file per intent on the IntentService worker thread. The URL comes from the "url"
 * extra, and the file is written into the app's external downloads directory. Progress goes back
 * through the ResultReceiver in the "receiver" extra as a Bundle holding "progress". The last
 * message also holds "path".
 */
package com.tormevo.server;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：把进度（0..100）发给 "receiver"，完成时带上文件路径 "path"
 */
public class DownloadService extends IntentService {

    /**
     * Result code used by both the intermediate messages and the final one, so only the presence
     * of "path" marks the last message.
     */
    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlToDownload = intent.getStringExtra("url");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        // mkdirs does nothing if the directory already exists; it must exist before
        // FileOutputStream can create the file.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The file name is the part of the URL after the last slash, e.g. ".../apk/app.apk" gives
        // "app.apk"; an existing file with that name is overwritten.
        File file = new File(dir, urlToDownload.substring(urlToDownload.lastIndexOf('/') + 1));
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urlToDownload).openConnection();
            connection.connect();
            // getContentLength returns -1 when the server sends no length, and then the fileLength
            // > 0 check below skips every intermediate update.
            int fileLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            int last = -1;
            while ((count = input.read(data)) != -1) {
                total += count;
                output.write(data, 0, count);
                //进度变化时通知（100在下载完成后发送）
                if (fileLength > 0) {
                    // total is a long, so total * 100 cannot overflow int; with fileLength 10000
                    // and 4096 bytes read, progress is 409600 / 10000 = 40.
                    int progress = (int) (total * 100 / fileLength);
                    // Sends only when the whole percent changes, and never 100 here; 100 is left
                    // to the message after the loop.
                    if (progress != last && progress < 100) {
                        last = progress;
                        Bundle resultData = new Bundle();
                        resultData.putInt("progress", progress);
                        receiver.send(UPDATE_PROGRESS, resultData);
                    }
                }
            }
            output.close();
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            //下载失败，删除不完整的文件
            file.delete();
        }
        // Runs after the try/catch, so it follows a failure too; the catch deletes the partial
        // file, so whether a file exists at "path" tells the two outcomes apart.
        Bundle resultData = new Bundle();
        resultData.putInt("progress", 100);
        resultData.putString("path", file.getAbsolutePath());
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}
