/*
 * Draws a scatter point as an upward triangle centered on posX and posY. For a positive size, the
 * outer outline and an inset inner triangle go into one path in opposite directions, so the
 * default winding fill leaves a hollow ring. A second fill then paints the inner triangle in the
 * hole color. One Path buffer is reused and is reset before and after each draw.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class TriangleShapeRenderer implements IShapeRenderer {

    public Path mTrianglePathBuffer = new Path();

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
                     float posX, float posY, Paint renderPaint) {

        final float shapeSize = dataSet.getScatterShapeSize();
        float shapeHalf = shapeSize / 2f;
        // Inset per side: a size of 20 px with a hole radius of 4 px gives (20 - 8) / 2 = 6, so
        // the inner apex sits at posY - 4 and its base at posY + 4.
        float shapeHollowSize =
                (shapeSize -
                        (Utils.convertDpToPixel(dataSet.getScatterShapeHoleRadius()) * 2f))
                        / 2f;

        int shapeHoleColor = dataSet.getScatterShapeHoleColor();

        renderPaint.setStyle(Paint.Style.FILL);

        Path tp = mTrianglePathBuffer;
        tp.reset();
        tp.moveTo(posX, posY - shapeHalf);
        tp.lineTo(posX + shapeHalf, posY + shapeHalf);
        tp.lineTo(posX - shapeHalf, posY + shapeHalf);

        if (shapeSize > 0.0) {

            // Closes the outer triangle, then traces the inner one in the opposite direction,
            // which is what leaves its area unfilled.
            tp.lineTo(posX, posY - shapeHalf);
            tp.moveTo(posX - shapeHalf + shapeHollowSize, posY + shapeHalf - shapeHollowSize);
            tp.lineTo(posX + shapeHalf - shapeHollowSize, posY + shapeHalf - shapeHollowSize);
            tp.lineTo(posX, posY - shapeHalf + shapeHollowSize);
            tp.lineTo(posX - shapeHalf + shapeHollowSize, posY + shapeHalf - shapeHollowSize);
        }

        tp.close();

        c.drawPath(tp, renderPaint);
        tp.reset();

        // 1122867 (0x112233) stands for "no hole color"
        if (shapeSize > 0.0 && shapeHoleColor != 1122867) {

            renderPaint.setColor(shapeHoleColor);

            // create a triangle path
            tp.moveTo(posX, posY - shapeHalf + shapeHollowSize);
            tp.lineTo(posX + shapeHalf - shapeHollowSize, posY + shapeHalf - shapeHollowSize);
            tp.lineTo(posX - shapeHalf + shapeHollowSize, posY + shapeHalf - shapeHollowSize);
            tp.close();

            c.drawPath(tp, renderPaint);
            tp.reset();
        }
    }
}
