package request;

import android.net.NetworkRequest;
import android.net.NetworkSpecifier;

/**
 * Pins a network request to a specifier.
 */
public final class RequestHelper {
    public static void applySpecifier(NetworkRequest.Builder builder, NetworkSpecifier specifier) {
        builder.setNetworkSpecifier(specifier);
    }
}
