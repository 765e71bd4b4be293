/*
 * Declares an empty final class that has no members and does nothing.
 */
package app.util;

public final class PlaceholderTwenty {
}
