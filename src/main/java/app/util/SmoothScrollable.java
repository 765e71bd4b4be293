/*
 * Lets scroll code ask any such manager for its span count and visible positions through one type.
 */
package app.util;

/**
 * What the smooth-scroll layout managers have in common, whatever their kind.
 */
public interface SmoothScrollable {
    int getSpanCount();

    int findFirstVisibleItemPosition();

    int findFirstCompletelyVisibleItemPosition();

    int findLastVisibleItemPosition();

    int findLastCompletelyVisibleItemPosition();
}
