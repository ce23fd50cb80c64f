package lang;

/**
 * Told by LanguageManager when the chosen language changes, so an open screen can recreate.
 */
public interface LanguageListener {
    void onLanguageChanged();
}
