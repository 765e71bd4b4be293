package app.util;

import java.util.Map;

/**
 * A Map that also extends KMappedMarker and adds two accessors.
 */
public interface MutableStringMap<K, V> extends Map<K, V>, kotlin.jvm.internal.markers.KMappedMarker {
    V getValueOrNull(K key);

    Map<K, V> getMapView();
}
