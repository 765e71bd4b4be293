/*
 * Assigns the given ColorSpace to a BitmapFactory.Options outColorSpace field, and does nothing
 * else.
 */
package app.util;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapColorSpaces {
   public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace value) {
      options.outColorSpace = value;
   }
}
