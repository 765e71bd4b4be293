/*
 * A final class with no fields, methods or stored state.
 */
package app.util;

public final class NullHolder {
}
