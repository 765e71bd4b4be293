package util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The nullness marker the decompiled sources write in place of androidx.annotation.Nullable.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Nullable2 {
}
