package app.util;

/**
 * Declares nothing of its own and only extends BaseChartMarker.
 */
public interface ChartMarker extends BaseChartMarker {
}
