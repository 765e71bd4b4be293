package util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The nullness marker the decompiled sources write in place of androidx.annotation.NonNull.
 */
@Retention(RetentionPolicy.CLASS)
public @interface NonNull2 {
}
