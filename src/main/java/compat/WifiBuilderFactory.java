package compat;

import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;

/**
 * New API 29 Wi-Fi builders. Callers must check SDK_INT first.
 */
public final class WifiBuilderFactory {
    public static WifiNetworkSuggestion.Builder suggestionBuilder() {
        return new WifiNetworkSuggestion.Builder();
    }

    public static WifiNetworkSpecifier.Builder specifierBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
