package com.elvadex.colorear;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import blescan.ScannerHolder;

import com.elvadex.colorear.tools.Configuration;

import androidx.core.content.FileProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.netvideo.WifiController;
import app.system.AppDirectories;
import shared.ConnectionHolder;

/** A phone ready for the app (Wi-Fi, GPS and Bluetooth on, permissions granted, the device address on this machine). */
final class TestEnv {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    static Application phoneReady() {
        Configuration.SERVER_IP = "127.0.0.1";
        Configuration.SERVER_IP2 = "127.0.0.1";
        WifiController.getInstance().state = 0;
        WifiController.getInstance().accWifi = null;
        ConnectionHolder.owner.source = null;
        ScannerHolder.session.state = 1;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled("gps", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        linkMediaFolder(app);
        return app;
    }

    /**
     * AppDirectories fixes its folders when the first test loads it, but every test has its own
     * files folder: that first path is made a link to this test's folder, so the gallery and
     * FileProvider see one place. FileProvider's roots, kept from the first test that shared, are
     * dropped.
     */
    private static void linkMediaFolder(Application app) {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Path fixed = Paths.get(AppDirectories.imageDirectory).getParent();
            Path current = Paths.get(app.getExternalFilesDir("").getPath(), fixed.getFileName().toString());
            Files.createDirectories(current);
            if (!Files.exists(fixed) || !fixed.toRealPath().equals(current.toRealPath())) {
                Files.createDirectories(fixed.getParent());
                if (Files.isSymbolicLink(fixed)) {
                    Files.delete(fixed);
                } else if (Files.exists(fixed)) {
                    Files.move(fixed, fixed.resolveSibling("old-" + System.nanoTime()));
                }
                Files.createSymbolicLink(fixed, current);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's threads run in real time while the main looper follows, until done or the time is up. */
    static boolean runUntil(long millis, BooleanSupplier done) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
