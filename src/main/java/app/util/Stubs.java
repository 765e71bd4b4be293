package app.util;

/**
 * Empty final class with nothing to call or inherit.
 */
public final class Stubs {
}
