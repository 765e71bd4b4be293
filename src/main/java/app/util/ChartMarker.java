package app.util;

/**
 * Declares nothing of its own.
 */
public interface ChartMarker {
}
