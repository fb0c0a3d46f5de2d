// Stand-in for the channel reader library: reads the channel written into the installed package.
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class WalleChannelReader {

    private static final String CHANNEL_ENTRY = "META-INF/channel";

    private WalleChannelReader() {
    }

    /**
     * Returns the trimmed UTF-8 content of the package's META-INF/channel entry, or null when the
     * package file or the entry can't be read.
     */
    public static String getChannel(Context context) {
        ApplicationInfo info = context == null ? null : context.getApplicationInfo();
        if (info == null || info.sourceDir == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(info.sourceDir);
            ZipEntry entry = zip.getEntry(CHANNEL_ENTRY);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
