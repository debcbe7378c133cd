/*
 * Builds a LayerDrawable from the frames that are not null and cross-fades through them in a loop.
 * startTransition sets the timings and schedules run. run moves current on and schedules itself
 * again. draw paints the frame before fully opaque, then the current frame over it at an alpha
 * that grows over fadeMs, asking to be redrawn until the fade is done.
 */
package com.rendavex.events;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/** The home's background: shows its frames in turn, over and over, each fading in over the one before. */
public class Animation extends LayerDrawable implements Runnable {
	private int fadeMs, showMs, current;
	private long shownAt;

	public Animation(Drawable[] frames) {
		super(present(frames));
	}

	private static Drawable[] present(Drawable[] frames) {
		List<Drawable> list = new ArrayList<Drawable>();
		for (Drawable frame : frames)
			if (frame != null)
				list.add(frame);
		return list.toArray(new Drawable[0]);
	}

	public void startTransition(int fadeMs, int showMs) {
		this.fadeMs = fadeMs;
		this.showMs = showMs;
		current = 0;
		// Backdating by fadeMs makes the first frame draw fully faded in at once, and its first
		// switch comes showMs from now.
		shownAt = SystemClock.uptimeMillis() - fadeMs;
		if (getNumberOfLayers() > 1)
			scheduleSelf(this, shownAt + fadeMs + showMs);
		invalidateSelf();
	}

	/** Moves on to the next frame. */
	public void run() {
		// Wraps round, so with 3 layers current goes 0, 1, 2, 0; the fade counts inside each
		// showMs.
		current = (current + 1) % getNumberOfLayers();
		shownAt = SystemClock.uptimeMillis();
		scheduleSelf(this, shownAt + showMs);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		int n = getNumberOfLayers();
		if (n == 0)
			return;
		// faded is elapsed time over fadeMs, capped at 1; 150 ms into a 600 ms fade gives 0.25 and
		// alpha 63, and a fadeMs of 0 skips the fade.
		float faded = fadeMs > 0 ? Math.min(1f, (SystemClock.uptimeMillis() - shownAt) / (float) fadeMs) : 1f;
		if (faded < 1f) {
			Drawable before = getDrawable((current + n - 1) % n);
			before.setAlpha(255);
			before.draw(canvas);
			// Keeps drawing while the fade lasts, so the alpha rises between calls to run.
			invalidateSelf();
		}
		Drawable frame = getDrawable(current);
		frame.setAlpha((int) (255 * faded));
		frame.draw(canvas);
	}
}
