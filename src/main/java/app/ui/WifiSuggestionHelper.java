/*
 * Static wrappers around WifiManager suggestion calls and the setters of suggestion and specifier
 * builders, used by the connect flow in ActivityMessageHandler. The setters change the builder in
 * place, so callers keep building with the same object, while requireAppInteraction returns the
 * builder for chaining. The add and remove wrappers discard the returned status. These classes
 * exist from API 29, so callers check the SDK level first.
 */
package app.ui;

import android.net.MacAddress;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.net.wifi.WifiNetworkSuggestion;

import java.util.ArrayList;

public abstract class WifiSuggestionHelper {
    public static WifiNetworkSuggestion.Builder requireAppInteraction(WifiNetworkSuggestion.Builder builder) {
        return builder.setIsAppInteractionRequired(true);
    }

    public static void removeSuggestions(WifiManager wifiManager, ArrayList<WifiNetworkSuggestion> suggestions) {
        wifiManager.removeNetworkSuggestions(suggestions);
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

    public static void addSuggestions(WifiManager wifiManager, ArrayList<WifiNetworkSuggestion> suggestions) {
        wifiManager.addNetworkSuggestions(suggestions);
    }
}
