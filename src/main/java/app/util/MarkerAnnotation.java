/*
 * Marks classes only, and is kept in class files but is not visible at runtime, with matching
 * Kotlin retention and target metadata.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(
      allowedTargets = AnnotationTarget.CLASS
)
@kotlin.SinceKotlin(
      version = "1.8"
)
public @interface MarkerAnnotation {
}
