package app.util;

/**
 * Final class with no members, so it offers no fields or methods.
 */
public final class Sentinel {
}
