/*
 * Transformation that returns each resource unchanged, whatever size is requested.
 */
package transform;

import android.content.Context;

import load.Transformation;

import java.security.MessageDigest;

import engine.Resource;

public final class IdentityTransformation implements Transformation {
    /**
     * One shared instance serves all callers, since it keeps no state.
     */
    public static final IdentityTransformation INSTANCE = new IdentityTransformation();

    @Override
    public final Resource transform(Context context, Resource resource, int width, int height) {
        return resource;
    }

    @Override
    public final void updateKey(MessageDigest messageDigest) {
    }
}
