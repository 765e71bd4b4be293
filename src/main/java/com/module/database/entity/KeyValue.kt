package com.module.database.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.annotation.Keep

/**
 * The unique index allows at most one row per key, so saving a second row with an existing key
 * conflicts, and the outcome depends on the conflict strategy used by that insert.
 */
@Entity(tableName = "kv", indices = [Index(value = ["key"], unique = true)])
@SuppressLint("ParcelCreator")
@Keep
data class KeyValue @Ignore @JvmOverloads constructor(
    var key: String?,
    var valueString: String? = "",
    var valueBoolean: Boolean = false,
    var valueDouble: Double = 0.0,
    var valueFloat: Float = 0f,
    var valueLong: Long = 0,
    var valueInt: Int = 0,
    var valueStringArray: Array<String>? = null,
    var valueDoubleArray: DoubleArray? = null,
    var valueFloatArray: FloatArray? = null,
    var valueLongArray: LongArray? = null,
    var valueIntArray: IntArray? = null,
    var valueByteArray: ByteArray? = null,
    var groupId: Int = 0, //分组
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,  //自增ID 记录进入数据库的顺序
    @ColumnInfo(name = "time")
    var modifyTime: Long = System.currentTimeMillis()  //时间戳 更新时间
) : Parcelable {

    /**
     * Every typed constructor fills only its own slot, and the other slots keep the primary
     * constructor's defaults: valueString is "" rather than null, and each array is null. Passing
     * valueString here only repeats that default.
     */
    @Ignore
    constructor(key: String, value: Boolean) : this(
        key = key,
        valueString = "",
        valueBoolean = value
    )

    @Ignore
    constructor(key: String, value: Double) : this(
        key = key, valueDouble = value
    )

    @Ignore
    constructor(key: String, value: Float) : this(
        key = key, valueFloat = value
    )

    @Ignore
    constructor(key: String, value: Long) : this(
        key = key, valueLong = value
    )

    @Ignore
    constructor(key: String, value: Int) : this(
        key = key, valueInt = value
    )

    @Ignore
    constructor(key: String, value: Array<String>?) : this(
        key = key, valueStringArray = value
    )

    @Ignore
    constructor(key: String, value: DoubleArray?) : this(
        key = key, valueDoubleArray = value
    )

    @Ignore
    constructor(key: String, value: FloatArray?) : this(
        key = key, valueFloatArray = value
    )

    @Ignore
    constructor(key: String, value: LongArray?) : this(
        key = key, valueLongArray = value
    )

    @Ignore
    constructor(key: String, value: IntArray?) : this(
        key = key, valueIntArray = value
    )

    @Ignore
    constructor(key: String, value: ByteArray?) : this(
        key = key, valueByteArray = value
    )

    /**
     * Passing id = 0 leaves the primary key to Room's autoGenerate on insert, because Room treats
     * 0 as unset for an int key.
     */
    @Ignore
    constructor(key: String, valueString: String, groupId: Int = 0) : this(
        key = key, valueString = valueString, groupId = groupId, id = 0
    )

    @Ignore
    constructor(key: String, value: ByteArray?, groupId: Int = 0) : this(
        key = key, valueByteArray = value, groupId = groupId, id = 0
    )

    /**
     * id has no default and follows groupId, so a positional call must give all four arguments. A
     * non-zero id is stored as the primary key instead of being generated.
     */
    @Ignore
    constructor(key: String, value: ByteArray?, groupId: Int = 0, id: Int) : this(
        key = key, valueByteArray = value, groupId = groupId, id = id
    )

    constructor() : this("", "")

    companion object {
        // These are fixed values for groupId, but nothing in this class checks that groupId is one
        // of them.
        const val sChargingGroupId = 11
        const val sDurabilityGroupId = 22
        // @JvmField exposes CREATOR as a static field, which is where the Android Parcelable
        // machinery looks for it.
        @JvmField
        val CREATOR: Parcelable.Creator<KeyValue> = ParcelCreator()
    }

    /**
     * Arguments are evaluated left to right, so the reads follow the field order of writeToParcel.
     * The boolean is restored as true for any non-zero int, which matches the 1 or 0 that
     * writeToParcel stores.
     */
    class ParcelCreator : Parcelable.Creator<KeyValue> {
        override fun createFromParcel(parcel: Parcel): KeyValue = KeyValue(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readDouble(),
            parcel.readFloat(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.createStringArray(),
            parcel.createDoubleArray(),
            parcel.createFloatArray(),
            parcel.createLongArray(),
            parcel.createIntArray(),
            parcel.createByteArray(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong()
        )

        /**
         * Used when unparcelling arrays of KeyValue; every slot starts as null.
         */
        override fun newArray(size: Int) = arrayOfNulls<KeyValue?>(size)
    }

    /**
     * Reads in the same order as ParcelCreator but treats only 1 as true. Because writeToParcel
     * writes only 1 or 0, both readers give the same result for data it produced.
     */
    constructor(source: Parcel) : this(
        key = source.readString(),
        valueString = source.readString(),
        valueBoolean = 1 == source.readInt(),
        valueDouble = source.readDouble(),
        valueFloat = source.readFloat(),
        valueLong = source.readLong(),
        valueInt = source.readInt(),
        valueStringArray = source.createStringArray(),
        valueDoubleArray = source.createDoubleArray(),
        valueFloatArray = source.createFloatArray(),
        valueLongArray = source.createLongArray(),
        valueIntArray = source.createIntArray(),
        valueByteArray = source.createByteArray(),
        groupId = source.readInt(),
        id = source.readInt(),
        modifyTime = source.readLong()
    )

    /**
     * Compares every field, including id and modifyTime, so the same key and value saved at
     * different times or under different ids are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The classes must match exactly, and a null other also fails here.
        if (KeyValue::class.java != other?.javaClass) {
            return false
        } else {
            other as KeyValue
            if (key != other.key) {
                return false
            }
            if (valueString != other.valueString) {
                return false
            }
            if (valueBoolean != other.valueBoolean) {
                return false
            }
            // These are IEEE comparisons on non-null Double and Float, so a NaN never equals
            // another NaN. Only the identity check above makes an instance holding NaN equal to
            // itself.
            if (valueDouble != other.valueDouble) {
                return false
            }
            if (valueFloat != other.valueFloat) {
                return false
            }
            if (valueLong != other.valueLong) {
                return false
            }
            if (valueInt != other.valueInt) {
                return false
            }
            // Each pair of arrays is equal only if both are null or both hold equal contents in
            // the same order. A null array and an empty one differ; for example, null against
            // IntArray(0) returns false.
            if (valueStringArray != null) {
                if (other.valueStringArray == null || !valueStringArray?.contentEquals(other.valueStringArray)!!) {
                    return false
                }
            } else if (other.valueStringArray != null) {
                return false
            }

            if (valueDoubleArray != null) {
                if (other.valueDoubleArray == null || !valueDoubleArray?.contentEquals(other.valueDoubleArray)!!) {
                    return false
                }
            } else if (other.valueDoubleArray != null) {
                return false
            }

            if (valueFloatArray != null) {
                if (other.valueFloatArray == null || !valueFloatArray?.contentEquals(other.valueFloatArray!!)!!) {
                    return false
                }
            } else if (other.valueFloatArray != null) {
                return false
            }

            if (valueLongArray != null) {
                if (other.valueLongArray == null || !valueLongArray?.contentEquals(other.valueLongArray!!)!!) {
                    return false
                }
            } else if (other.valueLongArray != null) {
                return false
            }

            if (valueIntArray != null) {
                if (other.valueIntArray == null || !valueIntArray?.contentEquals(other.valueIntArray!!)!!) {
                    return false
                }
            } else if (other.valueIntArray != null) {
                return false
            }

            if (valueByteArray != null) {
                if (other.valueByteArray == null || !valueByteArray?.contentEquals(other.valueByteArray!!)!!) {
                    return false
                }
            } else if (other.valueByteArray != null) {
                return false
            }
            if (groupId != other.groupId) {
                return false
            }
            if (id != other.id) {
                return false
            }
            return modifyTime == other.modifyTime
        }
    }

    override fun hashCode(): Int {
        // A null key or valueString hashes to 0, as does a null array, and arrays hash by content,
        // which keeps the hash consistent with the content-based equals above.
        var result = key.hashCode()
        result = 31 * result + valueString.hashCode()
        result = 31 * result + valueBoolean.hashCode()
        result = 31 * result + valueDouble.hashCode()
        result = 31 * result + valueFloat.hashCode()
        result = 31 * result + valueLong.hashCode()
        result = 31 * result + valueInt
        result = 31 * result + (valueStringArray?.contentHashCode() ?: 0)
        result = 31 * result + (valueDoubleArray?.contentHashCode() ?: 0)
        result = 31 * result + (valueFloatArray?.contentHashCode() ?: 0)
        result = 31 * result + (valueLongArray?.contentHashCode() ?: 0)
        result = 31 * result + (valueIntArray?.contentHashCode() ?: 0)
        result = 31 * result + (valueByteArray?.contentHashCode() ?: 0)
        result = 31 * result + groupId
        result = 31 * result + id
        result = 31 * result + modifyTime.hashCode()
        return result
    }

    /**
     * 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents() = 0

    /**
     * Arrays are printed by content rather than by identity, and a null array prints as null.
     */
    override fun toString(): String {
        return "KeyValue(key=$key, valueString=$valueString, valueBoolean=$valueBoolean, " +
                "valueDouble=$valueDouble, valueFloat=$valueFloat, valueLong=$valueLong, " +
                "valueInt=$valueInt, valueStringArray=${valueStringArray?.contentToString()}, " +
                "valueDoubleArray=${valueDoubleArray?.contentToString()}, " +
                "valueFloatArray=${valueFloatArray?.contentToString()}, " +
                "valueLongArray=${valueLongArray?.contentToString()}, " +
                "valueIntArray=${valueIntArray?.contentToString()}, " +
                "valueByteArray=${valueByteArray?.contentToString()}, " +
                "groupId=$groupId, id=$id, modifyTime=$modifyTime)"
    }

    /**
     * This write order is the contract for both readers. Adding or reordering a field here needs
     * the same change in ParcelCreator and in the Parcel constructor, or every later field is read
     * from the wrong bytes. Null arrays are written with a marker length and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(key)
        writeString(valueString)
        writeInt((if (valueBoolean) 1 else 0))
        writeDouble(valueDouble)
        writeFloat(valueFloat)
        writeLong(valueLong)
        writeInt(valueInt)
        writeStringArray(valueStringArray)
        writeDoubleArray(valueDoubleArray)
        writeFloatArray(valueFloatArray)
        writeLongArray(valueLongArray)
        writeIntArray(valueIntArray)
        writeByteArray(valueByteArray)
        writeInt(groupId)
        writeInt(id)
        writeLong(modifyTime)
    }
}
