/*
 * Comparator used by ClassifierQuantizedEfficientNet.recognizeImage to sort results before it
 * keeps the first three.
 */
package com.module.aibench.tflite;

import com.module.aibench.modle.ObjectDiscern;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.SourceDebugExtension;


/**
 * Orders recognized objects by probability, highest first.
 */
@SourceDebugExtension("SMAP\nComparisons.kt\nKotlin\n*S Kotlin\n*F\n+ 1 Comparisons.kt\nkotlin/comparisons/ComparisonsKt__ComparisonsKt$compareByDescending$1\n+ 2 ClassifierQuantizedEfficientNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedEfficientNet\n*L\n1#1,328:1\n51#2:329\n*E\n")
public final class EfficientNetProbabilityComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Passing second before first reverses the natural order, so 0.9 sorts ahead of 0.2;
        // anything not an ObjectDiscern throws ClassCastException.
        return ComparisonsKt.compareValues(((ObjectDiscern) second).getProbability(), ((ObjectDiscern) first).getProbability());
    }
}
