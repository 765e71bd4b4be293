/*
 * Mutable, serializable record of one battery-drain sample taken during a test. It holds the start
 * level, lost level and capacity, loss speed, current, voltage, power, temperature, duration,
 * folding-screen state and the name of the test item. Numeric fields are stored as given with no
 * validation. testItem is the only field guarded against null, both in the constructor and in its
 * setter, and a null there throws. Lists of these samples are carried by BatteryDurabilityResult.
 */
package com.module.home.service.entity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BatteryDurability implements Serializable {

    /**
     * Fixes the serialized form; changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 6486247795773116319L;

    @NonNull
    public static final Companion Companion = new Companion(null);

    public BatteryDurability(
            long batteryCapacity,
            long startTime,
            float temp,
            long duration,
            int currentBatteryLevel,
            int loseBatteryLevel,
            float loseBatteryCapacity,
            float currentNow,
            float voltage,
            float power,
            float loseSpeed,
            float foldingScreenState,
            @NonNull String testItem
    ) {
        // Rejects a null testItem before any field is assigned, so construction fails outright
        // instead of leaving the field null.
        Intrinsics.checkNotNullParameter(testItem, "testItem");
        this.batteryCapacity = batteryCapacity;
        this.startTime = startTime;
        this.temp = temp;
        this.duration = duration;
        this.currentBatteryLevel = currentBatteryLevel;
        this.loseBatteryLevel = loseBatteryLevel;
        this.loseBatteryCapacity = loseBatteryCapacity;
        this.currentNow = currentNow;
        this.voltage = voltage;
        this.power = power;
        // loseSpeed is taken as given; nothing here computes it from loseBatteryLevel and
        // duration.
        this.loseSpeed = loseSpeed;
        this.foldingScreenState = foldingScreenState;
        this.testItem = testItem;
    }

    private long batteryCapacity;
    private long startTime;
    private float temp;
    private long duration;
    private int currentBatteryLevel;
    private int loseBatteryLevel;
    private float loseBatteryCapacity;
    private float currentNow;
    private float voltage;
    private float power;
    private float loseSpeed;
    /**
     * Kept as a float like the measurements, and copied without interpretation.
     */
    private float foldingScreenState;

    @NonNull
    private String testItem;


    public BatteryDurability() {
        // All twelve numeric fields start at zero.
        this(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
    }

    public long getBatteryCapacity() {
        return batteryCapacity;
    }

    public int getCurrentBatteryLevel() {
        return currentBatteryLevel;
    }

    public float getCurrentNow() {
        return currentNow;
    }

    public long getDuration() {
        return duration;
    }

    public float getFoldingScreenState() {
        return foldingScreenState;
    }

    public float getLoseBatteryCapacity() {
        return loseBatteryCapacity;
    }

    public int getLoseBatteryLevel() {
        return loseBatteryLevel;
    }

    public float getLoseSpeed() {
        return loseSpeed;
    }

    public float getPower() {
        return power;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getTemp() {
        return temp;
    }

    @NonNull
    public String getTestItem() {
        return testItem;
    }

    public float getVoltage() {
        return voltage;
    }

    /**
     * Numeric setters here store values unchecked, so negative levels or capacities are kept as
     * they are.
     */
    public void setBatteryCapacity(long batteryCapacity) {
        this.batteryCapacity = batteryCapacity;
    }

    public void setCurrentBatteryLevel(int currentBatteryLevel) {
        this.currentBatteryLevel = currentBatteryLevel;
    }

    public void setCurrentNow(float currentNow) {
        this.currentNow = currentNow;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFoldingScreenState(float foldingScreenState) {
        this.foldingScreenState = foldingScreenState;
    }

    public void setLoseBatteryCapacity(float loseBatteryCapacity) {
        this.loseBatteryCapacity = loseBatteryCapacity;
    }

    public void setLoseBatteryLevel(int loseBatteryLevel) {
        this.loseBatteryLevel = loseBatteryLevel;
    }

    public void setLoseSpeed(float loseSpeed) {
        this.loseSpeed = loseSpeed;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    public void setTestItem(@NonNull String testItem) {
        // "<set-?>" is the parameter label the null check puts into its exception message for this
        // setter.
        Intrinsics.checkNotNullParameter(testItem, "<set-?>");
        this.testItem = testItem;
    }

    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }

    /**
     * Holds no state; the marker argument is ignored.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public Companion() {}
    }
}
