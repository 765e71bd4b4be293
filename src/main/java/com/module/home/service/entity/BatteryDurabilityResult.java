/*
 * Serializable holder for a list of BatteryDurability samples. It mirrors BatteryChargingResult:
 * the list may be null and is kept and handed out by reference.
 */
package com.module.home.service.entity;

import java.io.Serializable;
import java.util.ArrayList;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;


public final class BatteryDurabilityResult implements Serializable {

    private static final long serialVersionUID = -3845728244066375179L;

    @NonNull
    public static final Companion Companion = new Companion(null);

    @Nullable
    private ArrayList<BatteryDurability> batteryDurabilityArray;

    /**
     * Stores the caller's list without copying it, so changes made through either reference are
     * shared.
     */
    public BatteryDurabilityResult(@Nullable ArrayList<BatteryDurability> batteryDurabilityArray) {
        this.batteryDurabilityArray = batteryDurabilityArray;
    }

    public BatteryDurabilityResult() {
        // Starts with a null list, so readers must check for null before looping.
        this(null);
    }

    @Nullable
    public final ArrayList<BatteryDurability> getBatteryDurabilityArray() {
        // Returns the live reference; changes made through it alter this result.
        return this.batteryDurabilityArray;
    }

    public final void setBatteryDurabilityArray(@Nullable ArrayList<BatteryDurability> arrayList) {
        this.batteryDurabilityArray = arrayList;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
