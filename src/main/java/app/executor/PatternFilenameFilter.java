/*
 * Accepts a file only when the whole name, not just a substring, matches the pattern; the
 * directory argument is not consulted.
 */
package app.executor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public final class PatternFilenameFilter implements FilenameFilter {
    public final Pattern pattern;

    public PatternFilenameFilter(Pattern pattern) {
        this.pattern = pattern;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return pattern.matcher(name).matches();
    }
}
