/*
 * Classifies one preprocessed frame with the quantized MobileNet model and reports the three most
 * probable labels. The base class maps the model file and loads the labels, and this constructor
 * then allocates one output byte per label. recognizeImage times the interpreter call and builds
 * one ObjectDiscern per label with a 0 to 1 probability. It then sorts them with
 * MobileNetProbabilityComparator and shrinks the frame's list to MAX_RESULTS entries.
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
 * This TensorFlowLite classifier works with the quantized MobileNet model.
 *
 * <pre>
 * {@code Input: 224*224*3
 * Output: N classes}
 * </pre>
 */
@SourceDebugExtension("SMAP\nClassifierQuantizedMobileNet.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ClassifierQuantizedMobileNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedMobileNet\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,92:1\n1011#2,2:93\n*S KotlinDebug\n*F\n+ 1 ClassifierQuantizedMobileNet.kt\ncom/module/aibench/tflite/ClassifierQuantizedMobileNet\n*L\n51#1:93,2\n*E\n")
public final class ClassifierQuantizedMobileNet extends TFLiteBase {
    /**
     * Selects FLOAT or QUANTIZED; here it affects only getProbability, where both cases decode
     * bytes the same way.
     */
    @NonNull
    public final Model model;
    public static final String TAG;
    @NonNull
    public byte[][] probabilities;
    public static final int MAX_RESULTS = 3;
    @NonNull
    public static final Companion Companion = new Companion(null);

    public ClassifierQuantizedMobileNet(@NonNull Context pContext, @NonNull Model model, @NonNull Device device, int numThreads) throws IOException {
        super(pContext, device, numThreads);
        Intrinsics.checkNotNullParameter(pContext, "pContext");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(device, "device");
        this.model = model;
        // Runs after the base constructor has loaded the labels, so there is one output byte per
        // label, or none if the label list is null.
        this.probabilities = new byte[][]{new byte[this.getLabelCount()]};
    }

    @Override
    @NonNull
    public String getModelFileName() {
        // The same file is used whatever the Model value.
        return "classify_mobilenet_quant.tflite";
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
            // The input length has to match the model input size, 224*224*3 = 150528 bytes for
            // MOBILE_NET, and the output row is overwritten in place.
            interpreter.run(ByteBuffer.wrap(pixels), this.probabilities);
            framesDiscern.setRunTime(System.nanoTime() - startTime);
            List<String> labels = this.getLabels();
            if (labels != null) {
                int size = labels.size();
                for (int index = 0; index < size; index++) {
                    ArrayList<ObjectDiscern> objects = framesDiscern.getObjects();
                    if (objects != null) {
                        // Each label index doubles as the output slot index, so the label file
                        // order must follow the model's output order.
                        ObjectDiscern objectDiscern = new ObjectDiscern(frameIndex, index, labels.size() > index ? labels.get(index) : "unknown", this.getProbability(index), null, -1, -1, new ArrayList<>());
                        objects.add(objectDiscern);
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
                    CollectionsKt.sortWith(allObjects, new MobileNetProbabilityComparator<>());
                }
                // Sorting before take keeps the highest three, and a list of three or fewer is
                // kept whole.
                taken = CollectionsKt.take(allObjects, MAX_RESULTS);
            } else {
                taken = null;
            }

            // A non-ArrayList result from take leaves the frame's full sorted list in place.
            if (taken instanceof ArrayList) {
                topResults = (ArrayList) taken;
            }
            framesDiscern.setObjects(topResults == null ? framesDiscern.getObjects() : topResults);
            return 0;
        } catch (Exception e) {
            String tag = TAG;
            Intrinsics.checkNotNullExpressionValue(tag, "TAG");
            Logger.error(tag, "recognizeImage ", e);
            // -1 signals failure, for example after close has cleared the interpreter; values
            // already set on framesDiscern remain.
            return -1;
        }

    }

    private final void setRawProbability(int labelIndex, Number value) {
        // Keeps only the low 8 bits of value, so 300 is stored as 44.
        this.probabilities[0][labelIndex] = value.byteValue();
    }

    private final float getRawProbability(int labelIndex) {
        // Returns the signed byte, so a stored 255 reads back as -1.0 rather than 255.
        return this.probabilities[0][labelIndex];
    }

    private final float getProbability(int labelIndex) {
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

        // Masking with 0xff reads the byte as 0..255 before scaling, so raw -128 gives 128/255,
        // about 0.502.
        return (rawValue & 0xff) / 255.0F;
    }

    private final int getLabelCount() {
        List<String> labels = this.getLabels();
        return labels != null ? labels.size() : 0;
    }

    static {
        TAG = ClassifierQuantizedMobileNet.class.getSimpleName();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {
        }
    }
}
