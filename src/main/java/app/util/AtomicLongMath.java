package app.util;

import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * A utility class with AtomicLong to perform required computations.
 */
final public class AtomicLongMath {

    /**
     * Holds only static helpers. Construction always throws.
     */
    public /* constructor */ AtomicLongMath() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Adds a value to the atomic long variable, capped at Long.MAX_VALUE.
     *
     * @param current the AtomicLong to work with
     * @param value   the value to add
     * @return the original value before the add
     */
    public static long addCapped(AtomicLong current, long value) {
        // Compare-and-set retry loop: reread and recompute until no other thread changed the value
        // in between. Once the value is Long.MAX_VALUE it never changes.
        for (; ; ) {
            long r = current.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = saturatedAdd(r, value);
            if (current.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Any negative sum becomes Long.MAX_VALUE, including one caused by a negative operand: 5 +
     * (-10) gives Long.MAX_VALUE.
     */
    public static long saturatedAdd(long a, long b) {
        long naiveSum = a + b;
        // a negative sum is treated as overflow
        return naiveSum < 0L ? Long.MAX_VALUE : naiveSum;
    }

    public static long saturatedMultiply(long a, long b) {
        // If both operands are below 2^31, the product stays under 2^62 and fits. Otherwise the
        // division checks it: 2^32 * 2^32 wraps to 0, and 0 / 2^32 != 2^32, so the result is
        // Long.MAX_VALUE. A first operand of 0 gives 0 and is not divided by.
        long product = a * b;
        // only operands wider than 31 bits can overflow
        if ((a | b) >>> 31 != 0L && a != 0L && product / a != b) {
            return Long.MAX_VALUE;
        }
        return product;
    }

    /**
     * Adds a value to the atomic long variable, capped at Long.MAX_VALUE;
     * Long.MIN_VALUE and Long.MAX_VALUE are left unchanged.
     *
     * @param current the AtomicLong to work with
     * @param value   the value to add
     * @return the original value before the add
     */
    public static long addCappedSigned(AtomicLong current, long value) {
        // Like addCapped, but Long.MIN_VALUE also stays fixed and is returned untouched.
        for (; ; ) {
            long r = current.get();
            //如果为负的最大 就是有限制的数值了。直接返回
            if (r == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = saturatedAdd(r, value);
            if (current.compareAndSet(r, u)) {
                return r;
            }
        }
    }

    /**
     * Subtracts a value from the atomic long variable, floored at zero;
     * Long.MAX_VALUE is left unchanged.
     *
     * @param current the AtomicLong to work with
     * @param value   the value to subtract
     * @return the new value, or Long.MAX_VALUE if the variable was Long.MAX_VALUE
     */
    public static long subtractCapped(AtomicLong current, long value) {
        // Unlike the add helpers, this returns the value after the subtraction.
        for (; ; ) {
            long r = current.get();
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - value;
            // Subtracting more than is held is reported through RxJavaPlugins.onError and the
            // value floors at 0, e.g. 3 - 5 stores 0.
            if (u < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (current.compareAndSet(r, u)) {
                return u;
            }
        }
    }

    /**
     * Subtracts a value from the atomic long variable, floored at zero;
     * Long.MIN_VALUE and Long.MAX_VALUE are left unchanged.
     *
     * @param current the AtomicLong to work with
     * @param value   the value to subtract
     * @return the new value, or Long.MIN_VALUE / Long.MAX_VALUE if the
     * variable held one of them
     */
    public static long subtractCappedSigned(AtomicLong current, long value) {
        // Same as subtractCapped, except that Long.MIN_VALUE also stays fixed.
        for (; ; ) {
            long r = current.get();
            if (r == Long.MIN_VALUE) {
                return Long.MIN_VALUE;
            }
            if (r == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            long u = r - value;
            if (u < 0) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + u));
                u = 0;
            }
            if (current.compareAndSet(r, u)) {
                return u;
            }
        }
    }
}
