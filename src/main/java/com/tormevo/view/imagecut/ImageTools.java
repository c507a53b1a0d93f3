/*
 * Renders a View into a Bitmap and saves Bitmaps as JPEG files under a "tormevo" folder in the
 * public Pictures directory. After a successful save it broadcasts the file to the media scanner
 * so gallery apps can list it. Results are reported through Toasts.show.
 */
package com.tormevo.view.imagecut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.tormevo.widget.Toasts;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把控件画成图片并保存到相册
 */
public class ImageTools {

    /** 控件转Bitmap，控件还没有大小时返回null */
    public static Bitmap makeViewToBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // Bitmap.createBitmap throws for zero width or height, which is what a view has before
            // layout.
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view at its current size into the ARGB_8888 bitmap.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 保存到相册目录并通知媒体库 */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File file = savePicture(bmp);
        // No broadcast after a failed save, since savePicture then returns null.
        if (file != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /** 保存为图片目录下的JPEG文件，失败返回null */
    public static File savePicture(Bitmap bmp) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tormevo");
        // Millisecond timestamps as names keep separate saves from overwriting each other.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            // mkdirs is inside the try so a failure surfaces through the catch.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; any alpha in the bitmap is lost in JPEG.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Toasts.show("图片已保存到 " + file.getPath());
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            Toasts.show("保存图片失败");
            return null;
        }
    }
}
