/*
 * Checks the external storage state and sums file sizes.
 */
package com.rennefen.jiuta.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储
 */
public class StorageUtil {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 目录下所有文件的大小(字节) */
    public static long getDirSize(File dir) {
        // Null or missing paths count 0, a file counts its length, and a folder sums its entries
        // recursively; a folder with a 100-byte file and a subfolder holding 50 bytes gives 150.
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder, which then adds 0.
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }
}
