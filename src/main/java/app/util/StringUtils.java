package app.util;

/**
 * String helpers used under this name.
 */
public final class StringUtils {
    /** The text with its first character in upper case (e.g. a brand "xiaomi" becomes "Xiaomi"). */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) return text;
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
