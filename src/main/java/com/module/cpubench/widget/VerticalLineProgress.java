/*
 * Draws a horizontal bar of short line segments whose count follows progress/max as a percent,
 * coloured by three thresholds. onSizeChanged derives the segment width from the view width and
 * the stroke width from its height. setProgress and setProgressAndMax store the new values and
 * invalidate, so onDraw repaints.
 */
package com.module.cpubench.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.JvmOverloads;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VerticalLineProgress extends View {
   /**
    * The colours are held as long and narrowed to int in onDraw; the cast keeps the low 32 bits
    * that Paint.setColor takes.
    */
   public final long colorGood;
   public final long colorWarn;
   public final long colorBad;
   public int maxValue;
   public float progress;
   public float max;
   @NonNull
   public Paint paint;
   public float segmentWidth;
   public float strokeWidth;

   @JvmOverloads
   public VerticalLineProgress(@NonNull Context context) {
      this(context, null, 0, 6, null);
   }

   @JvmOverloads
   public VerticalLineProgress(@NonNull Context context, @Nullable AttributeSet attributeSet) {
      this(context, attributeSet, 0, 4, null);
   }

   @JvmOverloads
   public VerticalLineProgress(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
      super(context, attributeSet, defStyleAttr);
      this.colorGood = 4278255360L;
      this.colorWarn = 4294944000L;
      this.colorBad = 4294901760L;
      this.maxValue = 100;
      this.progress = 10.0F;
      this.max = 100.0F;
      this.paint = new Paint();
      this.paint.setStyle(Paint.Style.FILL);
      this.paint.setStrokeCap(Paint.Cap.BUTT);
      this.paint.setAntiAlias(true);
      this.paint.setDither(true);
      this.segmentWidth = 5.0F;
      this.strokeWidth = 30.0F;
      Resources resources = context.getResources();
      Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
      // The value 30 is taken as dp and converted to pixels, replacing the raw 30 set just above;
      // onSizeChanged overwrites it again.
      this.strokeWidth = this.dpToPx(30.0F, resources);
   }

   /**
    * In this default-argument bridge, mask bit 2 replaces attributeSet with null and bit 4
    * replaces defStyleAttr with 0, so the mask 6 from the one-argument constructor applies both
    * defaults.
    */
   public VerticalLineProgress(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
   }

   public final float getRatio() {
      float ratio;
      // A non-positive progress or max gives 0, which also avoids dividing by zero; for example,
      // progress 10 and max 100 give 0.1.
      if (!(this.progress <= 0.0F) && !(this.max <= 0.0F)) {
         ratio = this.progress / this.max;
      } else {
         ratio = 0.0F;
      }

      return ratio;
   }

   public final float dpToPx(float dp, Resources resources) {
      return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
   }

   public final void setProgressAndMax(float progress, float max) {
      this.progress = progress;
      this.max = max;
      this.invalidate();
   }

   public final void setProgress(float progress) {
      this.progress = progress;
      this.invalidate();
   }

   @Override
   public void onDraw(@NonNull Canvas canvas) {
      Intrinsics.checkNotNullParameter(canvas, "canvas");
      super.onDraw(canvas);
      // Truncates the ratio to a whole percent: 0.1 gives 10, which is at most 60 and so takes
      // colorGood. Above 100 no branch matches and the previous colour stays.
      int percent = (int)(this.getRatio() * 100.0F);
      if (percent <= 60) {
         this.paint.setColor((int)this.colorGood);
      } else if (percent <= 80) {
         this.paint.setColor((int)this.colorWarn);
      } else if (percent <= 100) {
         this.paint.setColor((int)this.colorBad);
      }

      // Draws one segment per percent, each followed by an equal gap.
      if (0 <= percent) {
         // Draws indexes 0 through percent inclusive, so percent 10 draws 11 segments. Segment i
         // spans x from 2i to 2i+1 times segmentWidth, at y 0.
         int index = 0;

         while (true) {
            if (canvas != null) {
               int start = index * 2;
               float width = this.segmentWidth;
               Paint linePaint = this.paint;
               canvas.drawLine((float)start * width, 0.0F, (float)(start + 1) * width, 0.0F, linePaint);
            }

            if (index == percent) {
               break;
            }

            ++index;
         }
      }

   }

   @Override
   public void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // Splits half the width among maxValue segments, so 100 segments and their equal gaps fill
      // the view; for example, w 400 gives 2 px each.
      float width = (float)w / 2.0F / (float)this.maxValue;
      this.segmentWidth = width;
      float height = this.strokeWidth = (float)h;
      Paint linePaint = this.paint;
      Resources resources = this.getContext().getResources();
      Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
      // The pixel height is passed to dpToPx, so the paint stroke is the height scaled by the
      // display density.
      linePaint.setStrokeWidth(this.dpToPx(height, resources));
   }
}
