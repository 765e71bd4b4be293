/*
 * Formats doubles with the pattern "0" and half-up rounding. formatWithMinDigits reuses one
 * formatter per thread for each digit count from 0 to 3, since a DecimalFormat is not meant to be
 * shared between threads, and builds a new one for larger counts. formatWithMaxDigits builds a new
 * formatter on every call.
 */
package app.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public final class DecimalFormatKt {
   public static final boolean DEBUG = false;
   public static final ThreadLocal<DecimalFormat>[] threadLocalFormatters;

   static {
      // A raw array is used because Java cannot create a generic array, and each slot gets its own
      // ThreadLocal so the index equals the digit count.
      ThreadLocal[] formatters = new ThreadLocal[4];

      for (int index = 0; index < 4; ++index) {
         formatters[index] = new ThreadLocal();
      }

      threadLocalFormatters = formatters;
   }

   public static final DecimalFormat createFormatter(int decimals) {
      DecimalFormat format = new DecimalFormat("0");
      if (decimals > 0) {
         // Raising the minimum also raises the maximum, so exactly this many digits are printed:
         // 1.236 with 2 decimals gives "1.24".
         format.setMinimumFractionDigits(decimals);
      }

      // With HALF_UP, 2.5 at 0 decimals gives "3", where the default HALF_EVEN would give "2".
      format.setRoundingMode(RoundingMode.HALF_UP);
      return format;
   }

   public static final String formatWithMinDigits(double value, int decimals) {
      DecimalFormat format;
      // Formatters for small digit counts are cached per thread
      if (decimals < threadLocalFormatters.length) {
         ThreadLocal<DecimalFormat> local = threadLocalFormatters[decimals];
         DecimalFormat cached = local.get();
         if (cached == null) {
            cached = createFormatter(decimals);
            local.set(cached);
         }

         format = cached;
      } else {
         format = createFormatter(decimals);
      }

      return format.format(value);
   }

   public static final String formatWithMaxDigits(double value, int decimals) {
      DecimalFormat format = createFormatter(0);
      // The minimum stays 0, so trailing zeros are dropped: 2.0 gives "2", and 1.23456 with 2
      // decimals gives "1.23".
      format.setMaximumFractionDigits(decimals);

      return format.format(value);
   }

   public static final boolean isDebug() {
      return DEBUG;
   }
}
