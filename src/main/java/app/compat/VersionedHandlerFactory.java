package app.compat;

import tint.LegacyHandler;
import tint.Handler;

public class VersionedHandlerFactory extends factory.BaseFactory {
    @Override
    public final Handler createHandler() {
        Integer version = SdkVersion.value;
        // A known version below 34 gets the legacy handler; anything else the default one.
        return version != null && version < 34 ?
                new LegacyHandler() : new handler.DefaultHandler();
    }
}
