/*
 * Computes bit counts, rotations and single-bit isolation for int, long, byte and short values.
 * Most overloads delegate to the bit utilities of Integer or Long, but byte and short rotations go
 * through NumberBits. Byte and short overloads mask the value to its own width before widening to
 * int, so sign extension adds no set bits, and then rescale counts to 8 or 16 bits. Rotation and
 * bit-isolation results pass through the of method of UnsignedInt, UnsignedLong, UnsignedByte or
 * UnsignedShort before return. The methods are static, share no state and need no call order.
 */
package app.util;

public final class UnsignedBitsKt {

	/**
	 * Returns 32 for zero and 0 for any negative value, since the sign bit is the highest bit.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countLeadingZeros(int value) {
		return Integer.numberOfLeadingZeros(value);
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countOneBits(int value) {
		return Integer.bitCount(value);
	}

	/**
	 * Returns 32 for zero; for 8 (binary 1000) it returns 3.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countTrailingZeros(int value) {
		return Integer.numberOfTrailingZeros(value);
	}

	/**
	 * Only the low five bits of bitCount are used, so a negative count rotates the other way;
	 * rotating 0x80000001 left by 1 gives 3 before UnsignedInt.of is applied.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final int rotateLeft(int value, int bitCount) {
		return UnsignedInt.of(Integer.rotateLeft(value, bitCount));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final int rotateRight(int value, int bitCount) {
		return UnsignedInt.of(Integer.rotateRight(value, bitCount));
	}

	/**
	 * Keeps only the highest set bit: 0x50 gives 0x40, zero gives 0, and any negative value gives
	 * Integer.MIN_VALUE.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int takeHighestOneBit(int value) {
		return UnsignedInt.of(Integer.highestOneBit(value));
	}

	/**
	 * Keeps only the lowest set bit: 12 gives 4, and zero gives 0.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int takeLowestOneBit(int value) {
		return UnsignedInt.of(Integer.lowestOneBit(value));
	}

	/**
	 * Works like the int overload but over 64 bits, so zero returns 64.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countLeadingZeros(long value) {
		return Long.numberOfLeadingZeros(value);
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countOneBits(long value) {
		return Long.bitCount(value);
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countTrailingZeros(long value) {
		return Long.numberOfTrailingZeros(value);
	}

	/**
	 * Only the low six bits of bitCount are used, so a count of 65 acts as 1.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final long rotateLeft(long value, int bitCount) {
		return UnsignedLong.of(Long.rotateLeft(value, bitCount));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final long rotateRight(long value, int bitCount) {
		return UnsignedLong.of(Long.rotateRight(value, bitCount));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final long takeHighestOneBit(long value) {
		return UnsignedLong.of(Long.highestOneBit(value));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final long takeLowestOneBit(long value) {
		return UnsignedLong.of(Long.lowestOneBit(value));
	}

	/**
	 * Masking with 0xff stops sign extension, and subtracting the 24 high zero bits of the widened
	 * int rescales the count to 8 bits: byte 1 gives 31 minus 24, so 7; zero gives 8; and -1 gives
	 * 0.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countLeadingZeros(byte value) {
		return Integer.numberOfLeadingZeros(value & 0xff) - 24;
	}

	/**
	 * Without the mask, byte -1 would widen to an int with 32 set bits; masked, it is 0xff and
	 * gives 8.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countOneBits(byte value) {
		return Integer.bitCount(UnsignedInt.of(value & 0xff));
	}

	/**
	 * Sign extension of a negative byte sets only bits above bit 7, and bit 7 is already set in
	 * that case, so no mask is needed: 0x10 gives 4.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countTrailingZeros(byte value) {
		// The extra bit caps the result at 8 for a zero byte.
		return Integer.numberOfTrailingZeros(value | 0x100);
	}

	/**
	 * Integer.rotateLeft on the widened value would move bits across all 32 bits, so the 8-bit
	 * rotation is delegated to NumberBits.rotateLeftByte.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final byte rotateLeft(byte value, int bitCount) {
		return UnsignedByte.of(NumberBits.rotateLeftByte(value, bitCount));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final byte rotateRight(byte value, int bitCount) {
		return UnsignedByte.of(NumberBits.rotateRightByte(value, bitCount));
	}

	/**
	 * The mask keeps the cast back to byte exact. (byte)0x90 gives 0x80, which is -128 as a byte.
	 * Unmasked, a negative byte would yield Integer.MIN_VALUE, which casts to 0.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final byte takeHighestOneBit(byte value) {
		return UnsignedByte.of((byte) Integer.highestOneBit(value & 0xff));
	}

	/**
	 * The result is one bit within the low 8, so the cast loses nothing: 0x0C gives 4, and zero
	 * gives 0.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final byte takeLowestOneBit(byte value) {
		return UnsignedByte.of((byte) Integer.lowestOneBit(value & 0xff));
	}

	/**
	 * Applies the same rescaling as the byte overload, with 16 high zero bits removed: short 1
	 * gives 15, and zero gives 16.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countLeadingZeros(short value) {
		return Integer.numberOfLeadingZeros(value & 0xffff) - 16;
	}

	/**
	 * The 0xffff mask keeps a negative short from adding 16 extra set bits, so -1 gives 16.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countOneBits(short value) {
		return Integer.bitCount(UnsignedInt.of(value & 0xffff));
	}

	/**
	 * As with bytes, a negative short already has bit 15 set, so sign extension above it cannot
	 * change the count.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final int countTrailingZeros(short value) {
		// The extra bit caps the result at 16 for a zero short.
		return Integer.numberOfTrailingZeros(value | 0x10000);
	}

	/**
	 * Rotation within 16 bits goes through NumberBits.rotateLeftShort, and the overload below uses
	 * rotateRightShort the same way.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final short rotateLeft(short value, int bitCount) {
		return UnsignedShort.of(NumberBits.rotateLeftShort(value, bitCount));
	}

	@ExperimentalMarkers(
			markerClass = {kotlin.b.class, kotlin.c.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.6"
	)
	public static final short rotateRight(short value, int bitCount) {
		return UnsignedShort.of(NumberBits.rotateRightShort(value, bitCount));
	}

	/**
	 * The mask keeps a negative short from yielding Integer.MIN_VALUE, which would cast to 0;
	 * (short)0x8001 gives 0x8000, which is -32768 as a short.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final short takeHighestOneBit(short value) {
		return UnsignedShort.of((short) Integer.highestOneBit(value & 0xffff));
	}

	/**
	 * Keeps only the lowest set bit within 16 bits: 0x0030 gives 0x0010, and zero gives 0.
	 */
	@ExperimentalMarkers(
			markerClass = {kotlin.c.class, kotlin.b.class}
	)
	@InlineOnlyMarker
	@SinceVersion(
			version = "1.5"
	)
	public static final short takeLowestOneBit(short value) {
		return UnsignedShort.of((short) Integer.lowestOneBit(value & 0xffff));
	}
}
