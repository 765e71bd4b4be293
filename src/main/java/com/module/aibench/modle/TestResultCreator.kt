/*
 * Rebuilds a TestResult by reading the three times and the frame-list flag, then hands each frame
 * to FramesDiscern's creator, which in turn reads that frame's objects.
 */
package com.module.aibench.modle

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class TestResultCreator : Parcelable.Creator<TestResult> {
    override fun createFromParcel(parcel: Parcel): TestResult {
        val startTime =  parcel.readLong()
        val finishTime =  parcel.readLong()
        val runTime = parcel.readLong()
        var frames: ArrayList<FramesDiscern>? = null
        // A 0 flag keeps frames null; otherwise the count sets how many frames are read.
        if (parcel.readInt() == 0) {

        } else {
            val size = parcel.readInt()
            frames = ArrayList(size)

            for (i in 0 until size) {
                frames.add(FramesDiscern.CREATOR.createFromParcel(parcel))
            }
        }
        return TestResult(startTime,finishTime,runTime,frames)
    }

    override fun newArray(size: Int): Array<TestResult?> {
        return arrayOfNulls(size)
    }
}
