package com.talriro.qisl.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件
 */
public class SDCardUtil {
    /** 图片缓存目录, under the external storage */
    private static final String IMAGE_CACHE_DIR = "wyb/cache/image";

    /** A new file (not yet created) in the image cache folder, for a photo taken by the camera. */
    public static File getCacheImageFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
