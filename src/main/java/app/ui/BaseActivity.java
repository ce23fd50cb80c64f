/*
 * Sets up every activity built on it with a title-less window and a transparent status bar, and
 * offers shared click handlers, a screen-metrics helper, a missing-permission dialog and a
 * press-twice-to-exit handler. Creation runs onCreate(Bundle), then initActivity(bundle, true),
 * then Activity.onCreate, then the private onCreate(boolean) that configures the window. Calling
 * initActivity with false gives the same layout without dark status-bar icons. The dialog links to
 * the system settings page for this app, and a flag stops it from opening twice.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elvadex.colorear.PhotoActivity;
import com.elvadex.colorear.R;
import com.elvadex.colorear.tools.Configuration;

import java.io.File;

/**
 * 权限检测
 */
public abstract class BaseActivity extends Activity {

    /**
     * Protected and non-final, so a subclass can replace the list.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private static boolean isNeedCheck = true;
    /**
     * Set while the missing-permission dialog is up, so repeated calls don't stack dialogs;
     * cleared on dismiss or when building the dialog throws.
     */
    public boolean isShowPermissionDialog;
    /**
     * Milliseconds of the last back press that showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    long pressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, true);
    }

    public void initActivity(Bundle savedInstanceState, boolean isLight) {
        // Activity.onCreate must run exactly once on this path, or Android throws
        // SuperNotCalledException.
        super.onCreate(savedInstanceState);
        onCreate(isLight);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void photo(View view) {
        startActivity(PhotoActivity.class);
    }


    public void close(View view) {
        finish();
    }

    public void device(View view) {
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
    }

    /**
     * Starts the given activity class with an explicit intent from this context.
     */
    public void startActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Creates the Configuration.PATH directory, including parents, only when it is absent; the
     * result of mkdirs is ignored.
     */
    public void checkFile() {
        File f = new File(Configuration.PATH);
        if (!f.exists())
            f.mkdirs();
    }

    /**
     * outParam needs at least four slots. For example, 1080x2340 at 440 dpi fills {1080, 2340,
     * 440, 1040}, because slot 3 is the shorter side minus 40 pixels.
     */
    public void obtainWide(int[] outParam) {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        outParam[0] = dm.widthPixels;
        outParam[1] = dm.heightPixels;
        outParam[2] = dm.densityDpi;
        outParam[3] = Math.min(dm.widthPixels, dm.heightPixels) - 40;
    }


    /**
     * Returns false at the first entry that is not PERMISSION_GRANTED; an empty array returns
     * true.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onCreate(boolean isLight) {
        // Window features must be requested before any content view is set, which is why this runs
        // straight after Activity.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are both
        // needed for setStatusBarColor to take effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int vis = 0;
        if (isLight) {
            // The layout flags let content draw under the status bar, and the light flag turns the
            // status-bar icons dark.
            vis = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            vis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        getWindow().getDecorView().setSystemUiVisibility(vis);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * 显示提示信息
     */
    protected void showMissingPermissionDialog() {
        if (isShowPermissionDialog) {
            return;
        }
        try {
            isShowPermissionDialog = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.str_tips));
            builder.setMessage(getString(R.string.str_permission_storage));

            // 拒绝
            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {

                        // Does nothing itself; the button only closes the dialog, which fires the
                        // dismiss listener.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

            builder.setPositiveButton(getString(R.string.str_setting),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                startAppSettings();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });

            // Runs whichever button closes the dialog, so a later call can show it again.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isShowPermissionDialog = false;
                }
            });
            // Back and outside touches can't close it; only the two buttons can.
            builder.setCancelable(false);
            builder.show();
        } catch (Throwable e) {
            // If building or showing fails, the guard is reset so the next call retries.
            isShowPermissionDialog = false;
            e.printStackTrace();
        }
    }

    // 启动应用的设置
    private void startAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI with this app's name selects this app's details page.
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits on a second press within 2000 ms. For example, a press at t=10000 shows the toast, a
     * press at 11500 kills the process, and a press at 12500 instead shows the toast again and
     * resets the time.
     */
    protected void onBackPress() {
        if (System.currentTimeMillis() - pressTime > 2000) {
            pressTime = System.currentTimeMillis();
            Toast.makeText(BaseActivity.this, getResources().getString(R.string.exit), Toast.LENGTH_LONG).show();
        } else {
            // Ends the whole app process, not just this activity.
            Process.killProcess(Process.myPid());
        }
    }
}
