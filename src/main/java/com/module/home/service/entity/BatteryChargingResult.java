/*
 * Serializable holder for a list of BatteryCharging samples. The list may be null and is stored
 * and returned by reference, never copied.
 */
package com.module.home.service.entity;

import java.io.Serializable;
import java.util.ArrayList;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class BatteryChargingResult implements Serializable {

    private static final long serialVersionUID = 812137909307225411L;

    @NonNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private ArrayList<BatteryCharging> batteryChargingArray;

    /**
     * Keeps the caller's list itself, so later changes to that list show up here too.
     */
    public BatteryChargingResult(@Nullable ArrayList<BatteryCharging> batteryChargingArray) {
        this.batteryChargingArray = batteryChargingArray;
    }

    /**
     * 默认值
     */
    public BatteryChargingResult() {
        // Leaves the list null, so readers must null-check before iterating.
        this(null);
    }

    @Nullable
    public final ArrayList<BatteryCharging> getBatteryChargingArray() {
        // Returns the stored reference; adding to it changes this result directly.
        return this.batteryChargingArray;
    }

    public final void setBatteryChargingArray(@Nullable ArrayList<BatteryCharging> arrayList) {
        this.batteryChargingArray = arrayList;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
