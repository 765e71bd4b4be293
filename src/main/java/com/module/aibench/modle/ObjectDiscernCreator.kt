/*
 * Rebuilds an ObjectDiscern by reading each field in the order writeToParcel wrote it, so a change
 * on one side must be made on the other too, or every later field shifts.
 */
package com.module.aibench.modle

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class ObjectDiscernCreator : Parcelable.Creator<ObjectDiscern> {
    override fun createFromParcel(parcel: Parcel): ObjectDiscern {
        var originalIndex =  parcel.readInt()
        var labelIndex =  parcel.readInt()
        var labelName =  parcel.readString()
        var probability =  parcel.readFloat()
        var location =  parcel.readParcelable<RectF>(ObjectDiscern::class.java.classLoader)
        var testGroupId =  parcel.readInt()
        var realGroupId =  parcel.readInt()
        // The count sizes the list and says how many floats follow: 4 reads four, and 0 leaves the
        // list empty.
        var size = parcel.readInt()
        var truthLocation =  ArrayList<Float>(size)
        repeat(size) {
            truthLocation.add(parcel.readFloat())
        }
        return ObjectDiscern(originalIndex,labelIndex,labelName,probability,location,testGroupId,realGroupId,truthLocation)
    }

    override fun newArray(size: Int): Array<ObjectDiscern?> {
        return arrayOfNulls(size)
    }
}
