/*
 * Static animation helpers for views: alpha fades, top-margin slides, scale bounces, scaling in
 * and out, and rotation. Fades go through FadeAnimation and share the static
 * fadeAnimationInProgress set. hideWithFade adds a view to that set on start and both fade methods
 * remove it on end, so a second hide on the same view is ignored while a show may interrupt a
 * running hide. Scale effects use an AnimatorSet of paired scaleX and scaleY ObjectAnimators, and
 * all durations are in milliseconds.
 */
package com.talletra.ai._legacy.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.util.HashSet;

public class AnimationHelper {

	/**
	 * Slides a view by changing its top margin; the view's layout params must be
	 * MarginLayoutParams or the constructor's cast fails.
	 */
	public static class AdjustTopMarginAnimation extends Animation {
		private View mAnimatedView;

		private ViewGroup.MarginLayoutParams mLayoutParams;

		private int mTopMarginStart;
		private int mTopMarginEnd;

		public AdjustTopMarginAnimation(View view, int topMarginDelta, int duration) {
			mAnimatedView = view;
			mLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

			// The start margin is captured at construction, so a margin change made before the
			// animation starts is not taken into account.
			mTopMarginStart = mLayoutParams.topMargin;
			mTopMarginEnd = mTopMarginStart + topMarginDelta;

			setInterpolator(new DecelerateInterpolator());
			setDuration(duration);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Mutates the view's layout params in place and requests layout so they apply. For
			// example, start 20 and delta -20 at interpolated 0.5 give 20 + (int)(-20 * 0.5) = 10.
			mLayoutParams.topMargin = mTopMarginStart +
					(int) ((mTopMarginEnd - mTopMarginStart) * interpolatedTime);
			mAnimatedView.requestLayout();
		}
	}

	public static class FadeAnimation extends Animation {

		private  View mAnimatedView;
		private boolean isFadeIn;

		public FadeAnimation(View view, boolean isFadeIn, int duration) {
			mAnimatedView = view;
			this.isFadeIn = isFadeIn;

			setInterpolator(new DecelerateInterpolator());
			setDuration(duration);
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);

			// Stops itself if the view stops being VISIBLE mid-fade, so a visibility change wins
			// over the running fade.
			if (mAnimatedView.getVisibility() != View.VISIBLE) {
				cancel();
			} else {
				// A fade-out at interpolated 0.25 gives alpha 0.75.
				float alpha = isFadeIn ? interpolatedTime : 1f - interpolatedTime;
				mAnimatedView.setAlpha(alpha);
			}
		}
	}

	public static final int FAST_FADE_ANIMATION_DURATION = 300;
	/**
	 * Views with a fade-out under way. The set is static, so it spans every caller, and entries
	 * leave only when a fade's end callback runs.
	 */
	private static HashSet<View> fadeAnimationInProgress = new HashSet<>();

	public static final int JOLTING_ANIMATION_DURATION = 350;
	public static final int DEFAULT_ANIMATION_DURATION = 500;
	public static final int SCALE_ANIMATION_DURATION = 500;
	public static final int SLOW_FADE_ANIMATION_DURATION = 1000;
	public static final int ROTATE_ANIMATION_DURATION = 500;

	/**
	 * Returns the live set itself, not a copy, as a raw type.
	 */
	public static HashSet getFadeAnimationInProgress() {
		return fadeAnimationInProgress;
	}

	public static void hideWithFade(View mViewToHide) {
		hideWithFade(mViewToHide, DEFAULT_ANIMATION_DURATION, null);
	}

	public static void hideWithFade(final View mViewToHide, final int duration) {
		hideWithFade(mViewToHide, duration, null);
	}

	public static void hideWithFade(final View mViewToHide, final int duration, final Runnable onEndAction) {
		// Ignored if this view is already fading out or is not VISIBLE.
		if (fadeAnimationInProgress.contains(mViewToHide)) return;
		if (mViewToHide.getVisibility() != View.VISIBLE) return;

		FadeAnimation mFadeAnimation = new FadeAnimation(mViewToHide, false, duration);
		mFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				fadeAnimationInProgress.add(mViewToHide);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Alpha goes back to 1 after hiding so the view is opaque when it is later made
				// visible by any means. Removal from the set comes last, after onEndAction.
				mViewToHide.setVisibility(View.GONE);
				mViewToHide.setAlpha(1);

				if (onEndAction != null) {
					onEndAction.run();
				}

				fadeAnimationInProgress.remove(mViewToHide);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		mViewToHide.startAnimation(mFadeAnimation);
	}

	public static void showWithFade(View mViewToShow) {
		showWithFade(mViewToShow, DEFAULT_ANIMATION_DURATION, null);
	}

	public static void showWithFade(final View mViewToShow, final int duration) {
		showWithFade(mViewToShow, duration, null);
	}

	public static void showWithFade(final View mViewToShow, final int duration, final Runnable onEndAction) {
		// Returns early only when the view is already visible with no fade-out under way; a
		// running fade-out is replaced by this fade-in.
		if (mViewToShow.getVisibility() == View.VISIBLE && !fadeAnimationInProgress.contains(mViewToShow)) return;

		mViewToShow.setVisibility(View.VISIBLE);

		FadeAnimation mFadeAnimation = new FadeAnimation(mViewToShow, true, duration);
		mFadeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (onEndAction != null) {
					onEndAction.run();
				}
				// Alpha reset and removal from the set follow onEndAction here, and nothing is
				// added to the set on start.
				mViewToShow.setAlpha(1);
				fadeAnimationInProgress.remove(mViewToShow);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		mViewToShow.startAnimation(mFadeAnimation);
	}
	public static void showWithFadeSlow(View mViewToShow) {
		showWithFade(mViewToShow, SLOW_FADE_ANIMATION_DURATION);
	}

	public static void startJolting(View view) {
		startJolting(view, (AnimatorListenerAdapter) null);
	}

	/**
	 * A small 5% pop back to normal size over 350 ms.
	 */
	public static void startMiniJolting(View v, AnimatorListenerAdapter listener) {
			AnimatorSet animatorSet = new AnimatorSet();

			ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1.05f, 1.0f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1.05f, 1.0f);
			animatorSet.playTogether(scaleX, scaleY);
			animatorSet.setDuration(JOLTING_ANIMATION_DURATION);

			if (listener != null) {
				animatorSet.addListener(listener);
			}

			animatorSet.start();
	}

	public static void startJolting(View view, AnimatorListenerAdapter listener) {
		AnimatorSet animatorSet = new AnimatorSet();

		// Keyframes are spaced evenly over 350 ms, about 117 ms each: from 0.65 up to 1.15, down
		// to 0.85, then to 1.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.65f, 1.15f, 0.85f, 1f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.65f, 1.15f, 0.85f, 1f);
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(JOLTING_ANIMATION_DURATION);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	/**
	 * Swaps in the drawable as the bounce starts, as image content for an ImageView and as
	 * background otherwise.
	 */
	public static void startJolting(final View animatedView, final Drawable drawable) {
		AnimatorListenerAdapter jolterListener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (animatedView instanceof ImageView) {
					((ImageView) animatedView).setImageDrawable(drawable);
				} else {
					animatedView.setBackgroundDrawable(drawable);
				}
			}
		};

		startJolting(animatedView, jolterListener);
	}

	public static void startScaleIn(View view) {
		startScaleIn(view, SCALE_ANIMATION_DURATION, null);
	}

	public static void startScaleIn(View view, int duration) {
		startScaleIn(view, duration, null);
	}

	public static void startScaleIn(View view, AnimatorListenerAdapter listener) {
		startScaleIn(view, SCALE_ANIMATION_DURATION, listener);
	}

	/**
	 * Makes the view visible, then shrinks it from full size to zero; it stays VISIBLE at scale 0
	 * afterwards.
	 */
	public static void startScaleIn(final View view, int duration, AnimatorListenerAdapter listener) {
		view.setVisibility(View.VISIBLE);

		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0F);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0F);
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}

	public static void startScaleOut(View view) {
		startScaleOut(view, SCALE_ANIMATION_DURATION, null);
	}

	public static void startScaleOut(View view, int duration) {
		startScaleOut(view, duration, null);
	}

	public static void startScaleOut(View view, AnimatorListenerAdapter listener) {
		startScaleOut(view, SCALE_ANIMATION_DURATION, listener);
	}

	/**
	 * Makes the view visible, then grows it from zero to full size.
	 */
	public static void startScaleOut(final View view, int duration, AnimatorListenerAdapter listener) {
		view.setVisibility(View.VISIBLE);

		AnimatorSet animatorSet = new AnimatorSet();

		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0F, 1F);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0F, 1F);
		animatorSet.playTogether(scaleX, scaleY);
		animatorSet.setDuration(duration);

		if (listener != null) {
			animatorSet.addListener(listener);
		}

		animatorSet.start();
	}


	/**
	 * Rotates about the view's center over 500 ms; fill-after keeps the final angle once it ends.
	 */
	public static void startRotate (View view, float from, float to) {
		RotateAnimation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(ROTATE_ANIMATION_DURATION);
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}

}
