/*
 * Holds app-wide static state: video and image paths under the external files directory of
 * App.context, shared file lists, an initialized flag and a screen size measured once. Static
 * initializers run in textual order, so App.context must be set before this class is first used.
 */
package app.system;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elvadex.colorear.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public abstract class AppDirectories {
    static {
        // Resolves the external files directory before the paths below are built.
        Objects.toString(App.context.getExternalFilesDir(""));
    }

    public final static String videoDirectory =  App.context.getExternalFilesDir("") + File.separator + "acme" + File.separator + "video";
    public final static String imageDirectory = App.context.getExternalFilesDir("") + File.separator + "acme" + File.separator + "image";
    public static final Boolean ENABLED = true;
    public static final ArrayList videoList = new ArrayList();
    public static final ArrayList imageList = new ArrayList();
    public static final ArrayList fileList = new ArrayList();
    public static boolean initialized;
    /**
     * Width, height, densityDpi and the smaller side in pixels; zero in slot 3 means not yet
     * measured.
     */
    public static final int[] screenSize = new int[4];

    /**
     * Measures once and returns the shared array itself; a 1080 by 2340 display yields width 1080,
     * height 2340 and smaller side 1080.
     */
    public static int[] getScreenSize(Context context){
        if(screenSize[3] == 0) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
            screenSize[2] = displayMetrics.densityDpi;
            screenSize[3] = Math.min(displayMetrics.widthPixels,displayMetrics.heightPixels);
        }
        return screenSize;
    }

}
