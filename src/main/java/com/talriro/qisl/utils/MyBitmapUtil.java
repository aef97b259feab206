/*
 * Loads remote images into ImageViews through Glide and writes bitmaps as JPEG files into a folder
 * under the public pictures directory. The display methods differ only in the request chain:
 * plain, with one placeholder resource for both loading and error, or decoded as a bitmap,
 * center-cropped and wrapped in a circular drawable. save2Album reports the outcome to the user
 * through ToastUtil and logs failures through LogUtil.
 */
package com.talriro.qisl.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片加载 (Glide) and saving to the album.
 */
public class MyBitmapUtil {

    public static void displayImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** placeholder shows while loading and stays when the load fails */
    public static void displayImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** 圆形图片 */
    public static void displayCircleImage(final Context context, String url, ImageView imageView, int placeholder) {
        // asBitmap makes setResource receive a Bitmap that RoundedBitmapDrawableFactory can wrap;
        // centerCrop scales the image to fill the view before the circle is cut from it.
        Glide.with(context).load(url).asBitmap().centerCrop().placeholder(placeholder).error(placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circle.setCircular(true);
                        view.setImageDrawable(circle);
                    }
                });
    }

    /** 保存图片到相册: Pictures/albumName, then tells the media scanner and the user. */
    public static void save2Album(Context context, Bitmap bitmap, String albumName) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        // The name carries the current time in milliseconds.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            dir.mkdirs();
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The media scanner broadcast lets the gallery list the new file without waiting for a
            // rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            ToastUtil.showToast(context, "图片已保存到相册");
        } catch (IOException e) {
            LogUtil.e("MyBitmapUtil", "save2Album error:" + file.getAbsolutePath(), e);
            ToastUtil.showToast(context, "图片保存失败");
        } finally {
            // out stays null when the stream could not be opened, so close is only tried on a
            // stream that was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("MyBitmapUtil", "save2Album close error", e);
                }
            }
        }
    }
}
