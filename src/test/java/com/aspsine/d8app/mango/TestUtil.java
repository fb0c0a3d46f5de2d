package com.aspsine.d8app.mango;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Shared test steps: waiting for the stub server's answers, and a channel in the package file. */
public final class TestUtil {

    /** Runs the main looper until cond holds, while the app's requests come back. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Writes the package file anew with the channel that packaging would put in it. */
    public static void carryChannel(String channel) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File copy = File.createTempFile("channel", ".apk");
        copy.deleteOnExit();
        try (ZipFile in = new ZipFile(app.getApplicationInfo().sourceDir);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(copy))) {
            for (ZipEntry e : java.util.Collections.list(in.entries())) {
                out.putNextEntry(new ZipEntry(e.getName()));
                try (java.io.InputStream s = in.getInputStream(e)) {
                    out.write(s.readAllBytes());
                }
            }
            out.putNextEntry(new ZipEntry("META-INF/channel"));
            out.write(channel.getBytes("UTF-8"));
        }
        app.getApplicationInfo().sourceDir = copy.getPath();
    }
}
