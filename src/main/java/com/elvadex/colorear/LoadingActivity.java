/*
 * Startup screen that first asks for a one-time agreement and also receives splash-ad callbacks,
 * moving on by posting message 0 to its main-looper handler. Message 0 goes out at once when the
 * ad is dismissed or absent, and after 1000 ms when the agreement is accepted or was stored
 * before. Each ad load, presentation or exposure instead replaces the pending LaunchTimerTask, so
 * timer holds at most one. adFinished marks that the screen may move on, and onResume posts
 * message 0 again while it is set. onDestroy drops the pending message, the timer and the dialog.
 */
package com.elvadex.colorear;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.Timer;

import lang.LanguageManager;

import app.ui.ActivityMessageHandler;
import app.ui.BaseActivity;
import app.ui.LaunchTimerTask;

public class LoadingActivity extends BaseActivity implements SplashADListener {
    public WeakReference activityRef;
    /**
     * Set after agreement, stored agreement, ad dismissal or no ad.
     */
    public boolean adFinished = false;
    public AlertDialog agreeDialog;
    /**
     * Built on the main looper, so message 0 is handled on the main thread whichever thread posts
     * it.
     */
    public final ActivityMessageHandler handler = new ActivityMessageHandler(this, Looper.getMainLooper(), 0);
    public boolean paused = false;
    /**
     * Each ad callback cancels the previous timer before scheduling a new LaunchTimerTask, so only
     * the latest one can fire.
     */
    public Timer timer;
    public WifiManager wifiManager;

    @Override
    public final void onADDismissed() {
        Log.i("launch", "UI:onADDismissed");
        this.adFinished = true;
        // Posted with no delay, unlike the 1000 ms used on the agreement paths.
        this.handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        Log.i("launch", "onCreate");
        initActivity(bundle, true);
        this.activityRef = new WeakReference(this);
        String str = LanguageManager.language;
        // Takes the language and country of the locale in the current resource configuration
        // before applying it.
        LanguageManager.language = getResources().getConfiguration().locale.getLanguage();
        LanguageManager.country = getResources().getConfiguration().locale.getCountry();
        Log.i("LangUtil", "sys lang:" + LanguageManager.language + " count:" + LanguageManager.country);
        // For English the country is cleared: en-US and en-GB both end up as language en with an
        // empty country.
        if (LanguageManager.language.compareTo("en") == 0) {
            LanguageManager.country = "";
        }
        LanguageManager.applyLanguage(this);
        setContentView(R.layout.activity_loading);
        this.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.ad_container);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rlLalayout);
        // Agreement is stored as AGREE in the file preferences; once true the dialog is skipped
        // and message 0 follows after 1000 ms.
        if (getSharedPreferences("file", 0).getBoolean("AGREE", false)) {
            this.adFinished = true;
            this.handler.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.agree_dialog_layout, null);
        ((TextView) inflate.findViewById(R.id.title)).setText(R.string.welcome);
        TextView textView = (TextView) inflate.findViewById(R.id.text);
        textView.setText(R.string.agreement_content);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        AlertDialog show = new AlertDialog.Builder(this).show();
        this.agreeDialog = show;
        show.setContentView(inflate);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        WindowManager.LayoutParams attributes = this.agreeDialog.getWindow().getAttributes();
        // Integer math multiplies before dividing: a 1080 × 2340 screen gives a 900 × 1950 dialog.
        attributes.width = (displayMetrics.widthPixels * 5) / 6;
        attributes.height = (displayMetrics.heightPixels * 5) / 6;
        this.agreeDialog.getWindow().setAttributes(attributes);
        // Not cancelable, so only the agree or disagree buttons leave it.
        this.agreeDialog.setCancelable(false);
        // A ColorDrawable of color 0 is fully transparent, so only the inflated layout is visible.
        this.agreeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public final void onADClicked() {
        Log.i("launch", "UI:onADClicked");
    }

    @Override
    public final void onADExposure() {
        Log.i("launch", "UNION AD:onADExposure");
        // Exposure allows 7000 ms before the task runs, loading and presenting 3000 ms; whichever
        // callback comes last decides when it fires.
        Timer oldTimer = this.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new LaunchTimerTask(0, this), 7000);
    }

    @Override
    public final void onADLoaded(long expireTime) {
        Log.i("launch", "UNION AD:onADLoaded");
        Timer oldTimer = this.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new LaunchTimerTask(0, this), 3000);
    }

    @Override
    public final void onADPresent() {
        Log.i("launch", "UI:onADPresent");
        Timer oldTimer = this.timer;
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(new LaunchTimerTask(0, this), 3000);
    }

    @Override
    public final void onADTick(long millis) {
        Log.i("launch", "unionad onADTick():" + millis);
    }

    /**
     * Stores AGREE so later launches skip the dialog, then follows the same 1000 ms path as a
     * stored agreement.
     */
    public void onClickAgree(View view) {
        this.agreeDialog.dismiss();
        getSharedPreferences("file", 0).edit().putBoolean("AGREE", true).apply();
        this.adFinished = true;
        this.handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void onClickDisagree(View view) {
        // Declining ends the whole process, not just this activity.
        System.exit(0);
    }

    @Override
    public final void onDestroy() {
        Log.i("launch", "onDestroy");
        // Removing message 0 and cancelling the timer leaves no pending launch step once the
        // activity is destroyed.
        this.handler.removeMessages(0);
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.agreeDialog != null) {
            this.agreeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onNoAD(AdError adError) {
        Log.i("launch", "UNION AD:onNoAD");
        // With no ad the screen moves on at once, as with a dismissed ad.
        this.adFinished = true;
        this.handler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.i("launch", "onResume");
        this.paused = false;
        // Once adFinished is set, every resume posts message 0 again with no delay.
        if (this.adFinished) {
            this.handler.sendEmptyMessageDelayed(0, 0);
        }
    }
}
