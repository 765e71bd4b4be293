/*
 * A Collection of KeyValueItem elements that also offers a nullable lookup by index.
 */
package app.util;

import java.util.Collection;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.markers.KMappedMarker;

public interface KeyValueItemCollection extends Collection<KeyValueItem>, KMappedMarker {

    @Nullable
    KeyValueItem get(int index);
}
