/*
 * Packs the regular files directly inside a directory into a flat zip, streaming each one through
 * a single 8 KB buffer. I/O errors are logged rather than thrown, so the zip can be left partly
 * written.
 */
package com.raldanex.kit;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    private static String TAG = "ZipUtil";

    /**
     * Writes each file of dir into zip under its own name, replacing an older zip.
     */
    public static void zipFile(File dir, File zip) {
        // Null when dir is not a directory or cannot be read, which gives an empty zip.
        File[] files = dir.listFiles();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File file : files == null ? new File[0] : files) {
                // Subdirectories are skipped, not descended into.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e(TAG, "zipFile: " + zip, e);
        }
    }
}
