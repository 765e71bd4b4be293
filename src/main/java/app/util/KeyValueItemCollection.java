package app.util;

import java.util.Collection;

public interface KeyValueItemCollection extends Collection<KeyValueItem>, Foldable {

    /**
     * Adds index-based lookup, which Collection itself does not provide.
     */
    @Nullable2
    KeyValueItem get(int index);
}
