package com.cydetia.mobile.android.tools.log;

import android.content.Context;
import android.util.Log;

import com.cydetia.mobile.android.tools.file.FilePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The usage log: a session from begin to end, with the events between, one line each in the day's
 * file under the app's log folder.
 */
public class MLogger {

    private static final String TAG = "MLogger";

    private static File file;

    /**
     * Starts a session; throws IllegalStateException when the log folder cannot be made.
     */
    public static synchronized void begin(Context context) {
        File folder = new File(FilePathUtil.getAppFolder(), "log");
        if (!folder.mkdirs() && !folder.isDirectory()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        file = new File(folder, new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        write("begin", context.getPackageName());
    }

    public static synchronized void end(Context context) {
        write("end", context.getPackageName());
        file = null;
    }

    public static synchronized void onEvent(Context context, String event, String label) {
        write(event, label);
    }

    private static void write(String event, String label) {
        Log.i(TAG, event + " " + label);
        if (file == null) {
            return;
        }
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            w.write(time + "\t" + event + "\t" + label + "\n");
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }
}
