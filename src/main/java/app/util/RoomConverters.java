package app.util;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room converters for Date to epoch milliseconds, and for primitive and String arrays to JSON
 * text.
 */
public final class RoomConverters {
	@TypeConverter
	@IG
	public final Date fromTimestamp(
			@IG Long value) {
		// Null maps to null in both directions, so nullable columns stay null.
		if (value != null) {
			return new Date(value);
		}

		return null;
	}

	@TypeConverter
	@IG
	public final String fromDoubleArray(
			@IG double[] value) {
		// Mask 2 makes the Kotlin default stub use toJson's own default for the second argument,
		// so the false passed here is ignored.
		return JsonUtil.toJson$default(value, false, 2, null);
	}

	@TypeConverter
	@IG
	public final String fromFloatArray(
			@IG float[] value) {
		return JsonUtil.toJson$default(value, false, 2, null);
	}

	@TypeConverter
	@IG
	public final Long dateToTimestamp(
			@IG Date value) {
		if (value != null) {
			return value.getTime();
		}

		return null;
	}

	@TypeConverter
	@IG
	public final String fromIntArray(
			@IG int[] value) {
		return JsonUtil.toJson$default(value, false, 2, null);
	}

	@TypeConverter
	@IG
	public final String fromLongArray(
			@IG long[] value) {
		return JsonUtil.toJson$default(value, false, 2, null);
	}

	@TypeConverter
	@dG
	public final String fromStringArray(
			@IG String[] value) {
		return JsonUtil.toJson$default(value, false, 2, null);
	}

	@TypeConverter
	@IG
	public final double[] toDoubleArray(
			@IG String value) {
		// Reads back what fromDoubleArray wrote; each to-array converter mirrors its from-array
		// one.
		return JsonUtil.fromJson(value, double[].class);
	}

	@TypeConverter
	@IG
	public final float[] toFloatArray(
			@IG String value) {
		return JsonUtil.fromJson(value, float[].class);
	}

	@TypeConverter
	@IG
	public final int[] toIntArray(
			@IG String value) {
		return JsonUtil.fromJson(value, int[].class);
	}

	@TypeConverter
	@IG
	public final long[] toLongArray(
			@IG String value) {
		return JsonUtil.fromJson(value, long[].class);
	}

	@TypeConverter
	@IG
	public final String[] toStringArray(
			@IG String value) {
		return JsonUtil.fromJson(value, String[].class);
	}
}
