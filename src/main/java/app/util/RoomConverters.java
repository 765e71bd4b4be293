/*
 * Room type converters that store Date as a Long of epoch milliseconds and store double, float,
 * int, long and String arrays as JSON text through JsonUtil. Room picks a converter by its
 * parameter and return types, so each to method must read the format its matching from method
 * writes. A null Date or Long maps to null in both directions. For arrays, JsonUtil decides both
 * how null is handled and the exact text format.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import java.util.Date;

public final class RoomConverters {
	@TypeConverter
	@Nullable
	public final Date fromTimestamp(
			@Nullable Long value) {
		if (value != null) {
			// The Long is unboxed as milliseconds since the epoch; for example, 0 gives the epoch
			// instant.
			return new Date(value);
		}

		return null;
	}

	@TypeConverter
	@Nullable
	public final String fromDoubleArray(
			@Nullable double[] value) {
		return JsonUtil.toJson(value);
	}

	@TypeConverter
	@Nullable
	public final String fromFloatArray(
			@Nullable float[] value) {
		return JsonUtil.toJson(value);
	}

	@TypeConverter
	@Nullable
	public final Long dateToTimestamp(
			@Nullable Date value) {
		if (value != null) {
			// This inverts fromTimestamp: for a stored value t, new Date(t).getTime() returns t
			// again.
			return value.getTime();
		}

		return null;
	}

	@TypeConverter
	@Nullable
	public final String fromIntArray(
			@Nullable int[] value) {
		return JsonUtil.toJson(value);
	}

	@TypeConverter
	@Nullable
	public final String fromLongArray(
			@Nullable long[] value) {
		return JsonUtil.toJson(value);
	}

	@TypeConverter
	@NonNull
	public final String fromStringArray(
			@Nullable String[] value) {
		return JsonUtil.toJson(value);
	}

	@TypeConverter
	@Nullable
	public final double[] toDoubleArray(
			@Nullable String value) {
		// Reads the JSON written by fromDoubleArray; the class argument fixes the element type of
		// the result.
		return JsonUtil.fromJson(value, double[].class);
	}

	@TypeConverter
	@Nullable
	public final float[] toFloatArray(
			@Nullable String value) {
		return JsonUtil.fromJson(value, float[].class);
	}

	@TypeConverter
	@Nullable
	public final int[] toIntArray(
			@Nullable String value) {
		return JsonUtil.fromJson(value, int[].class);
	}

	@TypeConverter
	@Nullable
	public final long[] toLongArray(
			@Nullable String value) {
		return JsonUtil.fromJson(value, long[].class);
	}

	@TypeConverter
	@Nullable
	public final String[] toStringArray(
			@Nullable String value) {
		return JsonUtil.fromJson(value, String[].class);
	}
}
