/*
 * Immutable pair of a display name and a Locale, both set only in the constructor.
 */
package app.ui;

import java.util.Locale;

public final class NameLocalePair {
    public final String name;
    public final Locale locale;

    public NameLocalePair(String name, Locale locale) {
        this.name = name;
        this.locale = locale;
    }
}
