/*
 * Stand-in for the JumpingBeans library (net.frakbot.jumpingbeans), written for this project with only
 * what the app calls: JumpingBeans.with(textView).appendJumpingDots().build(). The three dots at the end
 * of the text (appended, or the text's own trailing "..." / "…") animate: on the main thread, every
 * 300 ms one more dot shows (".", "..", "...", then none again), the hidden ones drawn transparent.
 * The cycle stops when the TextView's text no longer holds the dots or the view leaves its window.
 */
package net.frakbot.jumpingbeans;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;
import android.widget.TextView;

/**
 * This stub has no stopJumping, unlike the real library; the cycle ends only on a text change or
 * detach.
 */
public final class JumpingBeans {
	private static final String DOTS = "...";
	private static final long STEP_MS = 300;

	private final TextView textView;
	private final Dot[] dots;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int shown;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			CharSequence text = textView.getText();
			if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(dots[0]) < 0) {
				return;
			}
			// Dots appear one at a time here, while the real library makes each dot bounce up and
			// down.
			shown = (shown + 1) % (dots.length + 1);
			for (int i = 0; i < dots.length; i++) {
				dots[i].visible = i < shown;
			}
			textView.invalidate();
			handler.postDelayed(this, STEP_MS);
		}
	};

	private JumpingBeans(TextView textView, Dot[] dots) {
		this.textView = textView;
		this.dots = dots;
		this.shown = dots.length;
		textView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(step);
			}
		});
	}

	public static Builder with(TextView textView) {
		return new Builder(textView);
	}

	public static final class Builder {
		private final TextView textView;
		private boolean jumpingDots;

		private Builder(TextView textView) {
			this.textView = textView;
		}

		/** The text's last three characters become jumping dots: its own "..." ("…"), or three appended. */
		public Builder appendJumpingDots() {
			jumpingDots = true;
			return this;
		}

		public JumpingBeans build() {
			SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
			Dot[] dots = new Dot[0];
			if (jumpingDots) {
				int len = text.length();
				if (len > 0 && text.charAt(len - 1) == '\u2026') {
					text.replace(len - 1, len, DOTS);
				} else if (len < DOTS.length() || !DOTS.equals(text.subSequence(len - DOTS.length(), len).toString())) {
					text.append(DOTS);
				}
				int start = text.length() - DOTS.length();
				dots = new Dot[DOTS.length()];
				for (int i = 0; i < dots.length; i++) {
					dots[i] = new Dot();
					text.setSpan(dots[i], start + i, start + i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			textView.setText(text);
			JumpingBeans beans = new JumpingBeans(textView, dots);
			if (dots.length > 0) {
				beans.handler.postDelayed(beans.step, STEP_MS);
			}
			return beans;
		}
	}

	/** One dot: drawn as the text is while visible, transparent while hidden. */
	private static final class Dot extends CharacterStyle implements UpdateAppearance {
		boolean visible = true;

		@Override
		public void updateDrawState(TextPaint paint) {
			if (!visible) {
				paint.setAlpha(0);
			}
		}
	}
}
