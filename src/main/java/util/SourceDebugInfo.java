package util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Kotlin source map (SMAP) the decompiled sources carry (kotlin.jvm.internal.SourceDebugInfo).
 */
@Retention(RetentionPolicy.CLASS)
public @interface SourceDebugInfo {
    String[] value();
}
