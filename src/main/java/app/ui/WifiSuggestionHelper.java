package app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.MacAddress;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

/**
 * Static wrappers around API 29 framework methods. Callers must check SDK_INT first.
 */
public abstract class WifiSuggestionHelper {
    public static WifiNetworkSuggestion.Builder requireAppInteraction(WifiNetworkSuggestion.Builder builder) {
        return builder.setIsAppInteractionRequired(true);
    }

    public static void removeSuggestions(WifiManager wifiManager, ArrayList<WifiNetworkSuggestion> arrayList) {
        wifiManager.removeNetworkSuggestions(arrayList);
    }

    public static void setSpecifierBssid(WifiNetworkSpecifier.Builder builder, MacAddress macAddress) {
        builder.setBssid(macAddress);
    }

    public static void setSpecifierSsid(WifiNetworkSpecifier.Builder builder, String string) {
        builder.setSsid(string);
    }

    public static void setSuggestionBssid(WifiNetworkSuggestion.Builder builder, MacAddress macAddress) {
        builder.setBssid(macAddress);
    }

    public static void setSuggestionSsid(WifiNetworkSuggestion.Builder builder, String string) {
        builder.setSsid(string);
    }

    /**
     * Records styleable attribute data for the layout inspector, with a fixed default style
     * attribute and no default style resource.
     */
    public static void saveStyleableAttributes(CoordinatorLayout coordinatorLayout, Context context, int[] nArray, AttributeSet attributeSet, TypedArray typedArray) {
        coordinatorLayout.saveAttributeDataForStyleable(context, nArray, attributeSet, typedArray, 2130903342, 0);
    }

    /**
     * The status code from addNetworkSuggestions is discarded, so failures go unreported to
     * callers.
     */
    public static void addSuggestions(WifiManager wifiManager, ArrayList<WifiNetworkSuggestion> arrayList) {
        wifiManager.addNetworkSuggestions(arrayList);
    }
}
