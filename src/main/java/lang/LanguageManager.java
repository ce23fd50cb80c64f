package lang;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.example.multilanguagedemo.SPUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's language. language and country hold the system locale (set at launch); the user's
 * choice is kept with SPUtil, and an empty choice follows the system.
 */
public final class LanguageManager {
    public static String language = "";
    public static String country = "";
    public static final ArrayList listeners = new ArrayList();

    /**
     * Returns the stored choice as {language, country}; "", "" when following the system.
     */
    public static String[] getLanguage() {
        return new String[]{(String) SPUtil.get("language", ""), (String) SPUtil.get("country", "")};
    }

    /**
     * Puts the chosen locale, or else the system one, into the context's resources.
     */
    public static void applyLanguage(Context context) {
        String[] chosen = getLanguage();
        Locale locale = chosen[0].isEmpty() ? new Locale(language, country) : new Locale(chosen[0], chosen[1]);
        Log.i("LangUtil", "applyLanguage:" + locale);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void changeLanguage(Context context, String language, String country) {
        SPUtil.put("language", language);
        SPUtil.put("country", country);
        applyLanguage(context);
        notifyListeners();
    }

    public static void followSystemLanguage(Context context) {
        changeLanguage(context, "", "");
    }

    private static void notifyListeners() {
        for (Object listener : new ArrayList(listeners)) {
            ((LanguageListener) listener).onLanguageChanged();
        }
    }
}
