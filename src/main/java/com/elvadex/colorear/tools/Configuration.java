/*
 * Holds static settings shared across the app: storage paths under the app's external files
 * directory, defaults for the device link, and message-type and state codes. It also caches
 * display metrics. Paths are built at class initialization from App.getContext(), so that context
 * must be available before any field here is first read. getWides fills a shared four-slot array
 * through obtainWide the first time it sees slot 3 still zero.
 */
package com.elvadex.colorear.tools;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elvadex.colorear.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Configuration {

    public static boolean status = false;

    public static final String wifi_prefix = "earpick";
    public static final String PATH = App.getContext().getExternalFilesDir("")+File.separator+"mdk";
    public static final String PATH_VIDEO = App.getContext().getExternalFilesDir("")+File.separator +"mdk"+File.separator+"video";
    public static final String PATH_IMAGE = App.getContext().getExternalFilesDir("")+File.separator +"mdk"+File.separator+"image";

    /**
     * Mutable defaults that other code can overwrite at run time; only the wifi_prefix constant is
     * used for network matching in the shown code.
     */
    public static String wifi = "earpick_XXX";
    public static String SERVER_IP = "192.168.10.255";
    public static String SERVER_IP2 = "192.168.10.1";
    public static int SERVER_PORT = 5001;
    public static int SERVER_PORT_VIDEO = 5000;
    public static Boolean SHOW_MONITOR_SQUARE = true;
    public static List<Object> files = new ArrayList<>();

    public static List<Object> images = new ArrayList<>();
    public static List<Object> videos = new ArrayList<>();
    /**
     * Layout: width, height, densityDpi, and the shorter side; a zero in slot 3 means not yet
     * filled.
     */
    private static int[] wides = new int[4];

    /**
     * Request and response codes come in pairs where the response is the request plus one: 1/2,
     * 3/4, 105/106.
     */
    public static final int NET_DEV_INFO_REQ = 3;
    public static final int NET_DEV_INFO_RSP = 4;
    public static final int NET_HEARBEAT_REQ = 1;
    public static final int NET_HEARBEAT_RSP = 2;

    public static final int NET_AXIS_UPLOAD_RSP = 102;

    public static final  int NET_OTA_REQ =   105;
    public static final  int NET_OTA_RSP =   106;

    public static final int NET_BAT_UPLOAD =   104;

    /**
     * Small codes 0 to 5; the state codes below start at 0x1001, so the two ranges never overlap.
     */
    public static final int SET_WIFI_NAME = 0;
    public static final int SET_VER_NAME = 1;
    public static final int SET_BATERY_VAL = 2;
    public static final int SET_WIFI_DISCNNECT = 3;
    public static final int SET_ATTR_VALUE = 4;
    public static final int SHOW_TOAST_MESSAGE = 5;


    public static final   int MAIN_STATE_MSG_APP_INITIALIZING	 =  		0x1001;
    public static final   	int	MAIN_STATE_MSG_APP_INITED	    =	       0x1002;
    public static final     int MAIN_STATE_MSG_DEVICE_INITIALIZING =       0x1003;
    public static final     int MAIN_STATE_MSG_DEV_SCAN= 0x1004;
    public static final     int MAIN_STATE_MSG_DEV_SCAN_FINISHED= 0x1005;

    public static final int MAIN_STATE_MSG_DEV_CONNECT= 0x1006;
    public static final  int MAIN_STATE_MSG_START_VIDEO= 0x1007;

    public static int[] getWides(Context context) {
        // The array is filled once and the same instance is returned, so later size changes are
        // not seen and edits by a caller affect every caller.
        if (wides[3] == 0) {
            obtainWide(context, wides);
        }
        return wides;
    }

    public static void obtainWide(Context context, int[] oW) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        oW[0] = dm.widthPixels;
        oW[1] = dm.heightPixels;
        oW[2] = dm.densityDpi;
        // The shorter side does not depend on orientation, e.g. 1080 by 2340 gives 1080 either
        // way.
        oW[3] = Math.min(dm.widthPixels, dm.heightPixels);
    }
}
