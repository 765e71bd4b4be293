package app.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kotlin's kotlin.jvm.JvmStatic as the decompiled sources write it; it has no effect on Java code.
 */
@Retention(RetentionPolicy.CLASS)
public @interface JvmStatic {
}
