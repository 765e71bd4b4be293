package app.util;

/**
 * Describes a callable's declaration modifiers as flags; isSuspend is overridden so it is listed
 * alongside the other modifier checks.
 */
public interface FunctionDescriptor<R> extends KCallable<R>, FunctionBase<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();

    // Empty holders that carry the version annotation for the members above.
    final class ApiMarkers {

        @SinceVersion(version = "1.1")
        public static void externalMarker() {
        }

        @SinceVersion(version = "1.1")
        public static void infixMarker() {
        }

        @SinceVersion(version = "1.1")
        public static void inlineMarker() {
        }

        @SinceVersion(version = "1.1")
        public static void operatorMarker() {
        }

        @SinceVersion(version = "1.1")
        public static void suspendMarker() {
        }
    }
}
