/*
 * Classifies one preprocessed frame with the int8 EfficientNet model and reports the three most
 * probable labels. The base constructor maps the model, builds the interpreter and loads the
 * labels, and this constructor then sizes a one-row byte output array with one slot per label.
 * recognizeImage runs the interpreter into that array and turns each slot into a 0 to 1
 * probability. It appends one ObjectDiscern per label to the frame result, sorts them with
 * EfficientNetProbabilityComparator and keeps the first MAX_RESULTS.
 */
package com.module.aibench.tflite;

import android.content.Context;

import com.module.aibench.modle.FramesDiscern;
import com.module.aibench.modle.ObjectDiscern;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.tensorflow.lite.Interpreter;

import app.util.Logger;
import androidx.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.SourceDebugExtension;

/**
 * This TensorFlowLite classifier works with the Efficient_net model.
 *
 * <pre>
 * {@code Input: 299*299*3
 * Output: N classes}
 * </pre>
 */
@SourceDebugExtension("SMAP\nClassifierQuantizedEfficientNet.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ClassifierQuantizedEfficientNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedEfficientNet\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,99:1\n1011#2,2:100\n*S KotlinDebug\n*F\n+ 1 ClassifierQuantizedEfficientNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedEfficientNet\n*L\n51#1:100,2\n*E\n")
public final class ClassifierQuantizedEfficientNet extends TFLiteBase {
    @NonNull
    public final Model model;
    public static final String TAG;
    /**
     * Interpreter output of shape [1][label count], one unsigned 8-bit score per label,
     * overwritten by every recognizeImage call.
     */
    @NonNull
    public byte[][] probabilities;
    public static final int MAX_RESULTS = 3;
    @NonNull
    public static final Companion Companion = new Companion(null);

    public ClassifierQuantizedEfficientNet(@NonNull Context pContext, @NonNull Model model, @NonNull Device device, int numThreads) throws IOException {
        super(pContext, device, numThreads);
        Intrinsics.checkNotNullParameter(pContext, "pContext");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(device, "device");
        this.model = model;
        // Labels are already loaded here, so the row length matches the label list, and it is 0
        // when that list is null.
        this.probabilities = new byte[][]{new byte[this.getLabelCount()]};
    }

    @Override
    @NonNull
    public String getModelFileName() {
        Model model = this.model;
        // Ordinal 0 is FLOAT and 1 is QUANTIZED; both use the same int8 file, and a constant added
        // to TFLiteBase.Model would throw.
        switch (model.ordinal()) {
            case 0:
                return "classify_efficientnet_int8.tflite";
            case 1:
                return "classify_efficientnet_int8.tflite";
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    @NonNull
    public String getLabelsFileName() {
        return "classify_labels.txt";
    }

    @Override
    public int recognizeImage(int frameIndex, @NonNull String imageName, @NonNull byte[] pixels, @NonNull FramesDiscern framesDiscern) {
        Intrinsics.checkNotNullParameter(imageName, "imageName");
        Intrinsics.checkNotNullParameter(pixels, "pixels");
        Intrinsics.checkNotNullParameter(framesDiscern, "framesDiscern");

        try {
            String tag = TAG;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            Logger.debug(tag, "recognizeImage " + pixels.length);
            long startTime = System.nanoTime();
            Interpreter interpreter = this.getInterpreter();
            Intrinsics.checkNotNull(interpreter);
            // The pixel array is wrapped without copying, and its length has to match the model
            // input, for example 299*299*3 = 268203 bytes for EFFICIENT_NET.
            interpreter.run(ByteBuffer.wrap(pixels), this.probabilities);
            framesDiscern.setRunTime(System.nanoTime() - startTime);
            List<String> labelList = this.getLabels();
            if (labelList != null) {
                // Dropping zero elements keeps every label in file order, so label i pairs with
                // output slot i.
                List labels = CollectionsKt.drop(labelList, 0);
                if (labels != null) {
                    int size = labels.size();
                    for (int index = 0; index < size; index++) {
                        // Results are appended to whatever list the frame already holds, and none
                        // are added when it has no list.
                        ArrayList<ObjectDiscern> objects = framesDiscern.getObjects();
                        if (objects != null) {
                            ObjectDiscern objectDiscern = new ObjectDiscern(frameIndex, index, labels.size() > index ? (String) labels.get(index) : "unknown", this.getProbability(index), null, -1, -1, new ArrayList<>());
                            objects.add(objectDiscern);
                        }
                    }
                }
            }

            framesDiscern.setFrameIndex(frameIndex);
            framesDiscern.setFrameName("");
            // Keep only the most probable results, highest first.
            List allObjects = framesDiscern.getObjects();
            ArrayList topResults = null;
            List taken;
            if (allObjects != null) {
                if (allObjects.size() > 1) {
                    CollectionsKt.sortWith(allObjects, new EfficientNetProbabilityComparator<>());
                }
                taken = CollectionsKt.take(allObjects, MAX_RESULTS);
            } else {
                taken = null;
            }

            // When take does not return an ArrayList, topResults stays null and the frame keeps
            // its full sorted list.
            if (taken instanceof ArrayList) {
                topResults = (ArrayList) taken;
            }
            framesDiscern.setObjects(topResults == null ? framesDiscern.getObjects() : topResults);
            // 0 reports success. On an exception the catch logs and returns -1, leaving any run
            // time or objects already written to framesDiscern in place.
            return 0;
        } catch (Exception e) {
            String tag = TAG;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            Logger.error(tag, "recognizeImage ", e);
            return -1;
        }

    }

    public final void setRawProbability(int labelIndex, Number value) {
        // byteValue keeps only the low 8 bits, so 200 is stored as -56, which getProbability reads
        // back as 200/255.
        this.probabilities[0][labelIndex] = value.byteValue();
    }

    public final float getRawProbability(int labelIndex) {
        return this.probabilities[0][labelIndex];
    }

    public final float getProbability(int labelIndex) {
        byte rawValue;
        Model model = this.model;
        switch (model.ordinal()) {
            case 0:
                rawValue = this.probabilities[0][labelIndex];
                break;
            case 1:
                rawValue = this.probabilities[0][labelIndex];
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        // Masking with 0xff maps the signed byte to 0..255 before scaling: raw -1 gives 1.0 and
        // raw 64 about 0.251.
        return (rawValue & 0xff) / 255.0F;
    }

    public final int getLabelCount() {
        List<String> labels = this.getLabels();
        // Returns 0 when the label list is null.
        return labels != null ? labels.size() : 0;
    }

    static {
        TAG = ClassifierQuantizedEfficientNet.class.getSimpleName();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
