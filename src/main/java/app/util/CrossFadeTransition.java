/*
 * Glide transition that fades an image target from the drawable it shows now into the newly loaded
 * one. It wraps both in a TransitionDrawable and starts it for mDuration milliseconds. It returns
 * true, which tells Glide this method has already set the adapter's drawable.
 */
package app.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import com.bumptech.glide.request.transition.Transition;

public class CrossFadeTransition implements Transition<Drawable> {
	public final int mDuration;
	public final boolean mIsCrossFadeEnabled;

	public CrossFadeTransition(int duration, boolean isCrossFadeEnabled) {
		this.mDuration = duration;
		this.mIsCrossFadeEnabled = isCrossFadeEnabled;
	}

	@Override
	public boolean transition(Drawable current, Transition.ViewAdapter callback) {
		// 从当前的 Drawable（没有则为透明）过渡到新的 Drawable
		Drawable previous = callback.getCurrentDrawable();
		// If nothing is shown yet, a transparent layer is used instead, so the first image still
		// fades in rather than appearing at once.
		if (previous == null) {
			previous = new ColorDrawable(Color.TRANSPARENT);
		}
		TransitionDrawable td = new TransitionDrawable(new Drawable[]{previous, current});
		// When cross-fade is off, the old layer stays fully opaque while the new one fades in over
		// it.
		td.setCrossFadeEnabled(mIsCrossFadeEnabled);

		td.startTransition(mDuration);
		callback.setDrawable(td);
		return true;
	}
}
