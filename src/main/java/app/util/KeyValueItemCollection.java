package app.util;

import java.util.Collection;
import androidx.annotation.Nullable;

public interface KeyValueItemCollection extends Collection<KeyValueItem>, Foldable {

    /**
     * Adds index-based lookup, which Collection itself does not provide.
     */
    @Nullable
    KeyValueItem get(int index);
}
