/*
 * Wraps a drawable, shrinks it inside its bounds and paints a rounded-rectangle shadow around it.
 * Horizontally the inset is shadowSizeY on each side; vertically it is shadowSizeY × 1.5. Setters
 * change state, mark it dirty and invalidate. draw then rebuilds contentBounds, the wrapped
 * drawable's bounds and the corner path only when dirty. The shadow itself is a single top-left
 * corner ring, filled with a radial gradient. It is reused for all four corners by translating,
 * scaling and rotating the canvas, with linear-gradient rectangles between corners.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;
import androidx.core.content.ContextCompat;

/**
 * 在被包裹的 Drawable 外绘制圆角矩形阴影
 */
@Deprecated
public class RoundRectShadowDrawable extends DrawableWrapperCompat {

	// Multiplies height to compute the y offset of the shadow
	public static final float SHADOW_MULTIPLIER = 1.5f;

	/**
	 * Per-side fractions that shrink the corner scale factors in drawShadow: half for drawLeft, a
	 * quarter for drawTop, and all of it for drawRight.
	 */
	public static final float QUARTER_FACTOR = 1f / 4;
	public static final float HALF_FACTOR = 1f / 2;
	public static final float FULL_FACTOR = 1f / 1;

	/**
	 * Set by any change to geometry or bounds; draw recomputes bounds and the corner path only
	 * while this is true, then clears it.
	 */
	public boolean dirty = true;

	/**
	 * 是否为圆角额外留出 padding
	 */
	public boolean useCompatPadding = true;

	/**
	 * About 0.7071. (1 - COS_45) × radius is how far a rounded corner's arc sits inside the square
	 * corner, measured at the 45° point.
	 */
	public static final double COS_45 = Math.cos(Math.toRadians(45));

	/**
	 * With corner padding, shadow 8 and radius 10 give 8 + 0.2929 × 10 ≈ 10.93; without it, the
	 * result is just 8.
	 */
	public static float computeHorizontalPadding(
			float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
		if (addPaddingForCorners) {
			return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
		} else {
			return maxShadowSize;
		}
	}

	/**
	 * The vertical shadow is 1.5 times larger: shadow 8 and radius 10 give 12 + 2.93 ≈ 14.93 with
	 * corner padding, or 12 without.
	 */
	public static float computeVerticalPadding(
			float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
		if (addPaddingForCorners) {
			return (float) (maxShadowSize * SHADOW_MULTIPLIER + (1 - COS_45) * cornerRadius);
		} else {
			return maxShadowSize * SHADOW_MULTIPLIER;
		}
	}

	/**
	 * Records that setShadowSize once lowered X to match Y; the shown code only ever sets this to
	 * true.
	 */
	public boolean sizeClamped = false;
	public float shadowSizeX = 0;

	/**
	 * 阴影大小
	 * @see #setShadowSize(float, float)
	 */
	public float shadowSizeY = 0;

	/**
	 * the amount shadow extends beyond content bounds
	 */
	public float innerOffset = 0;

	/**
	 * 圆角的半径
	 */
	public float cornerRadius;

	public float lastShadowY;

	/**
	 * 旋转角度
	 */
	public float rotationDegrees;

	/**
	 * Start, mid and end shadow colors from the Material resources. Both gradients run from
	 * colorDark at the content edge out to colorLight.
	 */
	public final int colorDark;
	public final int colorMid;
	public final int colorLight;

	@NonNull
	public final Paint cornerPaint;
	@NonNull
	public final Paint edgePaint;

	/**
	 * 内容区域（去掉阴影后的范围）
	 */
	@NonNull
	public final RectF contentBounds;

	/**
	 * 圆角阴影的路径
	 */
	public Path path;


	/**
	 * The radius is rounded to a whole number. edgePaint copies cornerPaint's flags and style,
	 * then turns anti-aliasing off. setShadowSize runs last, so negative sizes throw here and the
	 * first draw builds the geometry.
	 */
	public RoundRectShadowDrawable(
			Context context, Drawable contentBackground,
			float cornerRadius, float shadowSizeX, float shadowSizeY
	) {
		super(contentBackground);
		colorDark = ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_start_color);
		colorMid = ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_mid_color);
		colorLight = ContextCompat.getColor(context, com.google.android.material.R.color.design_fab_shadow_end_color);

		cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		this.cornerRadius = Math.round(cornerRadius);

		contentBounds = new RectF();
		edgePaint = new Paint(cornerPaint);
		edgePaint.setAntiAlias(false);

		setShadowSize(shadowSizeX, shadowSizeY);
	}

	/**
	 * Rounds, then lowers odd results by one: 7.4 → 7 → 6, 8.6 → 9 → 8, 6.0 → 6.
	 */
	public static int roundToEven(float f) {
		int i = Math.round(f);
		return i % 2 == 1 ? i - 1 : i;
	}

	/**
	 * Only getPadding reads this flag, so the geometry is not marked dirty.
	 */
	public void setUseCompatPadding(boolean useCompatPadding) {
		this.useCompatPadding = useCompatPadding;
		invalidateSelf();
	}

	public void setCornerRadius(float cornerRadius) {
		// The rounding happens before the comparison, so setting 10.2 after 10 counts as no change
		// and triggers no redraw.
		cornerRadius = Math.round(cornerRadius);
		if (this.cornerRadius == cornerRadius) {
			return;
		}
		this.cornerRadius = cornerRadius;
		dirty = true;
		invalidateSelf();
	}

	public void setShadowSizeY(float size) {
		setShadowSize(shadowSizeX, size);
	}

	/**
	 * Rotation is applied at draw time only, so bounds and path need no rebuild.
	 */
	public final void setRotationDegrees(float degrees) {
		if (rotationDegrees != degrees) {
			rotationDegrees = degrees;
			invalidateSelf();
		}
	}

	public void setShadowSizeX(float size) {
		setShadowSize(size, shadowSizeY);
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		// super is not called, so the wrapped drawable keeps the inset bounds that updateBounds
		// gives it on the next draw.
		dirty = true;
	}

	/**
	 * 入参会被取整为偶数，水平尺寸不超过垂直尺寸
	 *
	 * @param newShadowSizeX
	 * @param newShadowSizeY
	 */
	public void setShadowSize(float newShadowSizeX, float newShadowSizeY) {
		// Negative sizes are rejected before rounding, so roundToEven only ever sees values of
		// zero or more.
		if (newShadowSizeX < 0 || newShadowSizeY < 0) {
			throw new IllegalArgumentException("invalid shadow size");
		}
		// For example, (9.6, 7) rounds to (10, 6); X is then clamped to 6 so that it never exceeds
		// Y.
		newShadowSizeX = roundToEven(newShadowSizeX);
		newShadowSizeY = roundToEven(newShadowSizeY);
		if (newShadowSizeX > newShadowSizeY) {
			newShadowSizeX = newShadowSizeY;
			if (!sizeClamped) {
				// 记录发生过截断
				sizeClamped = true;
			}
		}

		// If the rounded and clamped values equal the current ones, the method returns without
		// invalidating.
		if (this.shadowSizeX == newShadowSizeX && this.shadowSizeY == newShadowSizeY) {
			return;
		}
		this.shadowSizeX = newShadowSizeX;
		this.shadowSizeY = newShadowSizeY;

		// The ring width comes from the clamped X size: X 8 gives 12, and X 6 gives 9.
		innerOffset = Math.round(newShadowSizeX * SHADOW_MULTIPLIER);
		lastShadowY = newShadowSizeY;
		dirty = true;
		invalidateSelf();
	}

	@Override
	public void setAlpha(int i) {
		// Both shadow paints take the same alpha as the wrapped content, so the whole drawable
		// fades together.
		super.setAlpha(i);
		cornerPaint.setAlpha(i);
		edgePaint.setAlpha(i);
	}

	// -----------------------------------------------------------------------

	public final void updateBounds(@NonNull Rect bounds) {
		// 计算矩形
		contentBounds.set(
			bounds.left + shadowSizeY, bounds.top + shadowSizeY * SHADOW_MULTIPLIER,
			bounds.right - shadowSizeY, bounds.bottom - shadowSizeY * SHADOW_MULTIPLIER
		);

		// The wrapped drawable receives the inset rectangle cast to int; bounds 0,0,100,60 with
		// shadowSizeY 8 give 8,12,92,48.
		final Drawable wrapped = getDrawable();
		wrapped.setBounds(
				(int) contentBounds.left, (int) contentBounds.top,
				(int) contentBounds.right, (int) contentBounds.bottom);
		// The path depends on cornerRadius and innerOffset, so it is rebuilt together with the
		// bounds.
		buildCornerPath();
	}

	/**
	 * Create a Path to draw a corner for normal radius of the card view.
	 */
	public final void buildCornerPath() {
		// The path is centred on the origin. It is the quarter ring between radius r and radius r
		// + innerOffset, covering the top-left quadrant from 180° to 270°.
		float x = cornerRadius;
		RectF innerBounds = new RectF(-x, -x, x, x);
		RectF outerBounds = new RectF(innerBounds);
		// Each side grows by innerOffset: radius 10 and offset 12 give an outer box from -22 to
		// 22.
		outerBounds.inset(-innerOffset, -innerOffset);

		if (path == null) {
			path = new Path();
		} else {
			path.reset();
		}

		// Even-odd filling paints only the band between the outer and inner arcs.
		path.setFillType(Path.FillType.EVEN_ODD);
		// outer bounds starts from 180 and draws 90 degrees
		path.moveTo(-cornerRadius, 0);
		path.rLineTo(-innerOffset, 0);
		path.arcTo(outerBounds, 180f, 90f, false);

		// inner bounds draws 90 degrees in opposite direction (270 to 180 yields 90 deg)
		path.arcTo(innerBounds, 270f, -90f, false);
		path.close();

		// start is r + innerOffset, the outer radius; for 10 and 12 it is 22. The gradient stays
		// transparent up to 10/22 ≈ 0.455, turns dark there, reaches mid at ≈ 0.727 and ends light
		// at 1. RadialGradient rejects a radius of zero or less, so when both are 0 the paint
		// keeps its previous shader.
		float start = -outerBounds.top;
		if (start > 0) {
			float startRatio = cornerRadius / start;
			float midRatio = startRatio + ((1 - startRatio) / 2);

			// 画渐变的颜色
			cornerPaint.setShader(new RadialGradient(0, 0, start,
					new int[]{0, colorDark, colorMid, colorLight},
					new float[]{0f, startRatio, midRatio, 1f},
					Shader.TileMode.CLAMP));
		}

		// 边缘阴影的线性渐变
		edgePaint.setShader(new LinearGradient(0, innerBounds.top, 0, outerBounds.top,
				new int[]{colorDark, colorMid, colorLight},
				new float[]{0f, .5f, 1f},
				Shader.TileMode.CLAMP));
		edgePaint.setAntiAlias(false);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// Geometry is rebuilt lazily here, and the shadow is drawn before super so the wrapped
		// content paints over it.
		if (dirty) {
			updateBounds(getBounds());
			dirty = false;
		}
		drawShadow(canvas);
		super.draw(canvas);
	}

	public final void drawShadow(@NonNull Canvas canvas) {
		final int saveCount = canvas.save();
		// 旋转画布
		canvas.rotate(rotationDegrees, contentBounds.centerX(), contentBounds.centerY());
		// Edge rectangles start at the outer ring, -(r + innerOffset), so they line up with the
		// corner bands.
		final float edgeShadowTop = -cornerRadius - innerOffset;

		// 是否需要绘制上下 Edge
		final boolean drawHorizontalEdges = contentBounds.width() - 2 * cornerRadius > 0;

		// 是否需要绘制左右 Edge
		final boolean drawVerticalEdges = contentBounds.height() - 2 * cornerRadius > 0;

		// Corner scale factors: X 8 and radius 10 give drawLeft 0.714, drawTop 0.625 and drawRight
		// 1. A radius of 0 (square corners) leaves corners and edges unscaled.
		final float drawLeft = cornerRadius == 0 ? 1f : cornerRadius
				/ (shadowSizeX - shadowSizeX * HALF_FACTOR + cornerRadius);
		final float drawTop = cornerRadius == 0 ? 1f : cornerRadius
				/ (shadowSizeX - shadowSizeX * QUARTER_FACTOR + cornerRadius);
		final float drawRight = cornerRadius == 0 ? 1f : cornerRadius
				/ (shadowSizeX - shadowSizeX * FULL_FACTOR + cornerRadius);

		// 左上角
		final int saveCount1 = canvas.save();
		// 移动画布到左上角
		canvas.translate(contentBounds.left + cornerRadius, contentBounds.top + cornerRadius);
		// The corner ring is squeezed unevenly, for example by 0.714 horizontally and 0.625
		// vertically with X 8 and radius 10.
		canvas.scale(drawLeft, drawTop);

		// 画阴影
		canvas.drawPath(path, cornerPaint);

		// 上边 Edge
		if (drawHorizontalEdges) {
			// This undoes only the horizontal squeeze, so the top edge spans the full width
			// between corners while keeping the corner's vertical scaling.
			canvas.scale(1 / drawLeft, 1f);
			canvas.drawRect(0, edgeShadowTop,
					contentBounds.width() - 2 * cornerRadius,
					-cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saveCount1);

		// 右下角
		final int saveCount2 = canvas.save();
		// For the bottom corners drawRight is 1 whenever r > 0, so they are squeezed only
		// horizontally. The 180° turn then mirrors the path into the bottom-right.
		canvas.translate(contentBounds.right - cornerRadius, contentBounds.bottom - cornerRadius);
		canvas.scale(drawLeft, drawRight);
		// 旋转 180度
		canvas.rotate(180f);
		canvas.drawPath(path, cornerPaint);

		if (drawHorizontalEdges) {
			canvas.scale(1 / drawLeft, 1f);
			// The bottom edge ends at -r + innerOffset, so it is innerOffset taller than the top
			// edge.
			canvas.drawRect(0, edgeShadowTop,
					contentBounds.width() - 2 * cornerRadius,
					-cornerRadius + innerOffset, edgePaint);
		}
		canvas.restoreToCount(saveCount2);

		// 左下角
		final int saveCount3 = canvas.save();
		canvas.translate(contentBounds.left + cornerRadius, contentBounds.bottom - cornerRadius);
		canvas.scale(drawLeft, drawRight);
		canvas.rotate(270f);
		canvas.drawPath(path, cornerPaint);

		if (drawVerticalEdges) {
			// After the 270° turn, the local x axis runs vertically on screen. Dividing by
			// drawRight undoes the vertical factor, so the edge spans the content height minus
			// both radii.
			canvas.scale(1 / drawRight, 1f);
			canvas.drawRect(0, edgeShadowTop,
					contentBounds.height() - 2 * cornerRadius,
					-cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saveCount3);

		// 右上角
		final int saveCount4 = canvas.save();
		canvas.translate(contentBounds.right - cornerRadius, contentBounds.top + cornerRadius);
		canvas.scale(drawLeft, drawTop);
		canvas.rotate(90f);
		canvas.drawPath(path, cornerPaint);

		if (drawVerticalEdges) {
			// After the 90° turn, the local x axis runs down the screen, so dividing by drawTop
			// undoes that corner's vertical squeeze.
			canvas.scale(1 / drawTop, 1f);
			canvas.drawRect(0, edgeShadowTop,
					contentBounds.height() - 2 * cornerRadius,
					-cornerRadius, edgePaint);
		}
		canvas.restoreToCount(saveCount4);
		// Restores the outer save, which removes the rotation applied at the start.
		canvas.restoreToCount(saveCount);
	}

	public float getCornerRadius() {
		return cornerRadius;
	}

	public float getShadowSizeY() {
		return shadowSizeY;
	}

	@Override
	public int getOpacity() {
		// The shadow includes transparent and partly transparent pixels, so the drawable reports
		// itself as translucent.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean getPadding(@NonNull Rect padding) {
		// Both paddings use shadowSizeY. With Y 8, radius 10 and compat padding, the vertical
		// padding is ceil(14.93) = 15 and the horizontal is ceil(10.93) = 11; without compat
		// padding they are 12 and 8.
		final int vOffset = (int) Math.ceil(
				computeVerticalPadding(shadowSizeY, cornerRadius, useCompatPadding));
		final int hOffset = (int) Math.ceil(
				computeHorizontalPadding(shadowSizeY, cornerRadius, useCompatPadding));
		padding.set(hOffset, vOffset, hOffset, vOffset);
		return true;
	}

	public float getMinHeight() {
		// With Y 8 and radius 10, the content part is 2 × max(8, 16) = 32, and the shadow adds 24,
		// giving 56.
		final float content = 2 * Math.max(shadowSizeY, cornerRadius + shadowSizeY * SHADOW_MULTIPLIER / 2);
		return content + shadowSizeY * SHADOW_MULTIPLIER * 2;
	}

	public float getMinWidth() {
		// With Y 8 and radius 10, the content part is 2 × max(8, 14) = 28, and the shadow adds 16,
		// giving 44.
		final float content = 2 * Math.max(shadowSizeY, cornerRadius + shadowSizeY / 2);
		return content + shadowSizeY * 2;
	}

	public float getShadowSizeX() {
		return shadowSizeX;
	}
}
