package app.util;

import java.util.Locale;

/**
 * String helpers the screens call by this name.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The text with its first character in upper case, e.g. "xiaomi" gives "Xiaomi"; null and
     * empty text are returned as they are.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }
}
