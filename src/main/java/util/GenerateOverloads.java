package util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kotlin's kotlin.jvm.JvmOverloads as the decompiled sources write it; it has no effect on Java code.
 */
@Retention(RetentionPolicy.CLASS)
public @interface GenerateOverloads {
}
