/*
 * Reports whether the extensions SplitAttributes.Builder has a public setDividerAttributes method
 * that takes DividerAttributes and returns the builder.
 */
package androidx.window.embedding

import androidx.window.reflection.ReflectionUtils

/**
 * Reflection utility to check the validity of the
 * [SplitAttributes.Builder#setDividerAttributes] API.
 */
internal object IsMethodSetDividerAttributesValid : () -> Boolean {
    override fun invoke(): Boolean {
        // getMethod throws NoSuchMethodException when the method is absent, instead of returning
        // false.
        val method = androidx.window.extensions.embedding.SplitAttributes.Builder::class.java.getMethod(
            "setDividerAttributes",
            androidx.window.extensions.embedding.DividerAttributes::class.java
        )
        return with(ReflectionUtils) {
            (method.isPublic && method.doesReturn(
                androidx.window.extensions.embedding.SplitAttributes.Builder::class.java
            ))
        }
    }
}
