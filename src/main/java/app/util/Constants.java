/*
 * Declares a final class with no declared members or state.
 */
package app.util;

public final class Constants {
}
