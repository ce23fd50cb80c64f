/*
 * Writes messages to Android's info log while enabled is true; log, info and trace behave
 * identically. Loading the class creates a timestamp-named file in the app's external files
 * directory, so App.instance must be set before the first use.
 */
package app.netvideo;

import android.util.Log;

import com.elvadex.colorear.App;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Logger {
    public static boolean enabled = true;

    static {
        String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date());
        File file = new File(App.instance.getExternalFilesDir("") + File.separator + time + "_log.txt");

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        BufferedWriter writer;
        try {
            // Opening a FileWriter and closing it at once leaves the file empty.
            writer = new BufferedWriter(new FileWriter(file));
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void log(String tag, String message) {
        if (Logger.enabled) {
            Log.i(tag, message);
        }

    }

    public static void info(String tag, String message) {
        if (Logger.enabled) {
            Log.i(tag, message);
        }
    }

    public static void trace(String tag, String message) {
        if (Logger.enabled) {
            Log.i(tag, message);
        }
    }
}
