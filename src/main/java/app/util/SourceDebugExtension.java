package app.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The Kotlin source map (SMAP) the decompiled sources carry (kotlin.jvm.internal.SourceDebugExtension).
 */
@Retention(RetentionPolicy.CLASS)
public @interface SourceDebugExtension {
    String[] value();
}
