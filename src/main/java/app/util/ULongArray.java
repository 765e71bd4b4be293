/*
 * Wraps a long[] as a read-only java.util.Collection whose elements come out boxed as ULong.
 * Iteration, contains and size read the array, while every mutating Collection method throws
 * UnsupportedOperationException. Most logic lives in static *Impl methods that take the raw array,
 * and the instance methods pass storage to them, so the same code serves callers holding either
 * the wrapper or the bare array. The wrapper keeps the array it was given without copying, and
 * setImpl writes into an array directly, so such writes show through every wrapper over that
 * array.
 */
package app.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.collections.ArraysKt___ArraysKt;
import androidx.annotation.NonNull;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlin.jvm.internal.markers.KMappedMarker;

@SinceKotlin(version = "1.3")
@kotlin.c
@ValueClass
@SourceDebugExtension("SMAP\nULongArray.kt\nKotlin\n*S Kotlin\n*F\n+ 1 ULongArray.kt\nkotlin/ULongArray\n+ 2 _Collections.kt\nkotlin/collections/CollectionsKt___CollectionsKt\n*L\n1#1,86:1\n1726#2,3:87\n*S KotlinDebug\n*F\n+ 1 ULongArray.kt\nkotlin/ULongArray\n*L\n62#1:87,3\n*E\n")
public final class ULongArray implements Collection, KMappedMarker {
    /**
     * Backing array, shared with whoever supplied it; final fixes the reference but not the
     * elements.
     */
    @NonNull
    public final long[] storage;

    /**
     * Cursor that hands out each element once, starting at index 0; index is public, so outside
     * code can move it.
     */
    public static final class ULongArrayIterator implements Iterator, KMappedMarker {
        public int index;
        @NonNull
        public final long[] storage;

        /**
         * Keeps the array reference without copying; the not-null check runs before assignment.
         */
        public ULongArrayIterator(@NonNull long[] array) {
            Intrinsics.checkNotNullParameter(array, "array");
            this.storage = array;
        }

        /**
         * Boxes the value from nextValue, so exhaustion surfaces as that method's
         * NoSuchElementException.
         */
        @Override
        public Object next() {
            return ULong.boxImpl(nextValue());
        }

        @Override
        public boolean hasNext() {
            return this.index < this.storage.length;
        }

        /**
         * Reads the slot at index and only then advances. Example: over {5, 7} calls return 5 then
         * 7, leaving index at 2; a third call throws NoSuchElementException with message "2".
         */
        public long nextValue() {
            int i = this.index;
            long[] values = this.storage;
            if (i < values.length) {
                this.index = i + 1;
                return ULong.constructorImpl(values[i]);
            }
            throw new NoSuchElementException(String.valueOf(this.index));
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Stores the array as given; unlike constructorImpl it runs no null check.
     */
    @PublishedApi
    public ULongArray(long[] storage) {
        this.storage = storage;
    }

    @Override
    public boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Each call makes a new wrapper, so two calls give distinct objects over the same array.
     */
    public static final ULongArray boxImpl(long[] values) {
        return new ULongArray(values);
    }

    /**
     * Checks for non-null and returns the very same array; allocate routes new arrays through
     * here.
     */
    @PublishedApi
    @NonNull
    public static long[] constructorImpl(@NonNull long[] storage) {
        Intrinsics.checkNotNullParameter(storage, "storage");
        return storage;
    }

    /**
     * Unboxed counterpart of add; it also always throws.
     */
    public boolean addValue(long element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Anything that is not a ULong, null included, gives false without touching the array; a ULong
     * is unboxed and searched for.
     */
    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof ULong)) {
            return false;
        }
        return containsValue(((ULong) obj).unboxImpl());
    }

    public boolean containsValue(long element) {
        return containsImpl(this.storage, element);
    }

    /**
     * Searches the whole array with the Kotlin arrays helper; an empty array gives false.
     */
    public static boolean containsImpl(long[] values, long element) {
        return ArraysKt___ArraysKt.contains(values, element);
    }

    @Override
    public boolean containsAll(@NonNull Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return containsAllImpl(this.storage, elements);
    }

    /**
     * An empty elements collection returns true, even against an empty array. Otherwise it stops
     * at the first element that is not a ULong or not present; example: values {1, 2} with
     * elements [2, 3] returns false on 3.
     */
    public static boolean containsAllImpl(long[] values, @NonNull Collection<ULong> elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        if (elements.isEmpty()) {
            return true;
        }
        for (Object obj : elements) {
            if (!(obj instanceof ULong)) {
                return false;
            }
            if (!ArraysKt___ArraysKt.contains(values, ((ULong) obj).unboxImpl())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only another ULongArray whose unboxed array passes the areEqual check can give true; other
     * types and null give false.
     */
    public static boolean equalsImpl(long[] values, Object obj) {
        if (!(obj instanceof ULongArray) || !Intrinsics.areEqual(values, ((ULongArray) obj).unboxImpl())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this.storage, obj);
    }

    public static final boolean storageEquals(long[] first, long[] second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
     */
    public static final long getImpl(long[] values, int index) {
        return ULong.constructorImpl(values[index]);
    }

    public static int getSizeImpl(long[] values) {
        return values.length;
    }

    /**
     * Hash depends on content and order, so arrays with equal elements in equal order hash alike.
     */
    public static int hashCodeImpl(long[] values) {
        return Arrays.hashCode(values);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this.storage);
    }

    public static boolean isEmptyImpl(long[] values) {
        return values.length == 0;
    }

    @Override
    public boolean isEmpty() {
        return isEmptyImpl(this.storage);
    }

    /**
     * Each call returns a fresh iterator at index 0 over the shared array.
     */
    @Override
    @NonNull
    public Iterator<ULong> iterator() {
        return iteratorImpl(this.storage);
    }

    @NonNull
    public static Iterator<ULong> iteratorImpl(long[] values) {
        return new ULongArrayIterator(values);
    }

    /**
     * Writes straight into the array, bypassing the read-only Collection methods.
     */
    public static final void setImpl(long[] values, int index, long value) {
        values[index] = value;
    }

    @PublishedApi
    public static void noop() {
    }

    public int getSize() {
        return getSizeImpl(this.storage);
    }

    @Override
    public int size() {
        return getSize();
    }

    /**
     * Example: {1, 2} renders as ULongArray(storage=[1, 2]).
     */
    public static String toStringImpl(long[] values) {
        return "ULongArray(storage=" + Arrays.toString(values) + ")";
    }

    @Override
    public String toString() {
        return toStringImpl(this.storage);
    }

    /**
     * Copying into an Object array is delegated to CollectionArrays, which receives this
     * collection.
     */
    @Override
    public Object[] toArray() {
        return CollectionArrays.toArray(this);
    }

    @Override
    public Object[] toArray(Object[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return CollectionArrays.toArrayInto(this, array);
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    public final long[] unboxImpl() {
        return this.storage;
    }

    @Override
    public boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Returns a zero-filled array of the given length; a negative size throws
     * NegativeArraySizeException.
     */
    @NonNull
    public static long[] allocate(int size) {
        return constructorImpl(new long[size]);
    }
}
