/*
 * Parcelable holder for one indexed image with a name, a path and optional raw pixel bytes. equals
 * and hashCode compare the pixel array by content, so two instances with equal bytes in separate
 * arrays are equal. Fields are written to a Parcel in a fixed order that CREATOR reads back in the
 * same order.
 */
package com.module.benchres

import android.os.Parcel
import android.os.Parcelable

data class ImageInfo(var index: Int=0, var name: String?="", var path:String?="", var pixels:ByteArray?= null):Parcelable{
    // Compares the pixel arrays by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageInfo

        if (index != other.index) return false
        if (name != other.name) return false
        if (path != other.path) return false
        val ownPixels = pixels
        if (ownPixels != null) {
            val otherPixels = other.pixels ?: return false
            if (!ownPixels.contentEquals(otherPixels)) return false
        } else if (other.pixels != null) return false

        return true
    }

    /**
     * Uses contentHashCode so that instances equal by pixel content hash alike; each null field
     * adds 0.
     */
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (path?.hashCode() ?: 0)
        result = 31 * result + (pixels?.contentHashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order index, name, path, pixels must match the read order in createFromParcel.
     */
    override fun writeToParcel(pDest: Parcel, flags: Int) {
        pDest.writeInt(index)
        pDest.writeString(name)
        pDest.writeString(path)
        pDest.writeByteArray(pixels)
    }

    companion object CREATOR : Parcelable.Creator<ImageInfo> {
        override fun createFromParcel(parcel: Parcel): ImageInfo {
            // createByteArray returns null when a null array was written, so a null pixels field
            // survives the round trip.
            return ImageInfo(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.createByteArray())
        }

        override fun newArray(size: Int): Array<ImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
