package app.util;

/**
 * Marker parameter of the synthetic constructors in the decompiled sources (Kotlin's
 * kotlin.jvm.internal.DefaultConstructorMarker); always passed as null.
 */
public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
