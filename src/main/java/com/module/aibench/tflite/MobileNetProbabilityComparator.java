/*
 * Comparator used by ClassifierQuantizedMobileNet.recognizeImage to sort results before it trims
 * them to three.
 */
package com.module.aibench.tflite;

import com.module.aibench.modle.ObjectDiscern;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.SourceDebugExtension;


/**
 * Orders recognized objects by probability, highest first.
 */
@SourceDebugExtension("SMAP\nComparisons.kt\nKotlin\n*S Kotlin\n*F\n+ 1 Comparisons.kt\nkotlin/comparisons/ComparisonsKt__ComparisonsKt$compareByDescending$1\n+ 2 ClassifierQuantizedMobileNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedMobileNet\n*L\n1#1,328:1\n51#2:329\n*E\n")
public final class MobileNetProbabilityComparator<T> implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Comparing second against first makes larger probabilities come first, and equal ones
        // compare as 0; both arguments are cast to ObjectDiscern.
        return ComparisonsKt.compareValues(((ObjectDiscern) second).getProbability(), ((ObjectDiscern) first).getProbability());
    }
}
