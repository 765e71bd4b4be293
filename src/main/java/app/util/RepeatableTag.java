/*
 * Declares an annotation for types that may appear more than once on the same type. It carries
 * matching Java and Kotlin meta-annotations. Because its retention is SOURCE in both, the compiler
 * discards every use, so reflection at run time cannot see it.
 */
package app.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

/**
 * Java accepts this container only because it has a value() array of this annotation type and
 * matches its SOURCE retention and TYPE target.
 */
@Repeatable(RepeatableTag.Container.class)
@kotlin.annotation.Repeatable
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.PROPERTY})
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface RepeatableTag {

    /**
     * Container for repeated RepeatableTag annotations.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.SOURCE)
    @MustBeDocumented
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    @kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.PROPERTY})
    public @interface Container {
        // When a type carries the tag more than once, the compiler wraps the repeated tags into
        // this array.
        RepeatableTag[] value();
    }
}
