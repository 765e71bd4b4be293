/*
 * Extends Kotlin's callable and function types with flags for the external, infix, inline and
 * operator modifiers, and redeclares isSuspend. A nested holder groups empty static methods, each
 * annotated as available since Kotlin 1.1.
 */
package app.util;

import kotlin.SinceKotlin;

public interface FunctionDescriptor<R> extends kotlin.reflect.KCallable<R>, kotlin.Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();

    // Empty holders that carry the version annotation for the members above.
    final class ApiMarkers {

        @SinceKotlin(version = "1.1")
        public static void externalMarker() {
        }

        @SinceKotlin(version = "1.1")
        public static void infixMarker() {
        }

        @SinceKotlin(version = "1.1")
        public static void inlineMarker() {
        }

        @SinceKotlin(version = "1.1")
        public static void operatorMarker() {
        }

        @SinceKotlin(version = "1.1")
        public static void suspendMarker() {
        }
    }
}
