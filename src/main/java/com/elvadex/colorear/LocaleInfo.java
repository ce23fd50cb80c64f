package com.elvadex.colorear;

import java.util.Locale;

/**
 * Pairs a display string with a Locale in public, mutable fields.
 */
public class LocaleInfo {

    public String lang;
    public Locale locale;

    LocaleInfo(String l, Locale locale) {
        lang = l;
        this.locale = locale;
    }
}
