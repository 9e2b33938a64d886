/*
 * Builds and starts scroll animations on the page's left and right scroll views from a list of
 * ScrollStep targets. Each step becomes a linear scrollX animator toward its target minus offset,
 * and the animators are chained with playSequentially. Only the first step's delay is applied, so
 * later steps follow back to back. lead selects the left view and its absence the right; both runs
 * the two views in parallel, each in its own set.
 */
package com.welritia.rythmmaster.playback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import com.welritia.rythmmaster.utils.ScrollStep;

import java.util.ArrayList;
import java.util.List;

class ScrollAnimationRunner implements Runnable {
	final ExercisePage host;
	private final boolean lead;
	private final List steps;
	private final boolean both;
	private final int offset;

	ScrollAnimationRunner(ExercisePage host, boolean lead, List steps, boolean both, int offset) {
		this.host = host;
		this.lead = lead;
		this.steps = steps;
		this.both = both;
		this.offset = offset;
	}

	@Override
	public void run() {
		// Stops the previous call's animations before new sets replace them. Any exception here is
		// swallowed.
		try {
			host.leftSet.cancel();
			host.leftSet = new AnimatorSet();
		} catch (Exception e) {
		}
		try {
			host.rightSet.cancel();
			host.rightSet = new AnimatorSet();
		} catch (Exception e) {
		}
		host.leftSet = new AnimatorSet();
		host.rightSet = new AnimatorSet();
		List primaryAnimators = new ArrayList();
		List secondaryAnimators = new ArrayList();
		for (int i = 0; i < steps.size(); i++) {
			ObjectAnimator animator;
			if (both || lead) {
				animator = ObjectAnimator.ofInt(host.leftScroll, "scrollX",
						((ScrollStep) steps.get(i)).getTargetX() - offset);
				animator.setDuration(((ScrollStep) steps.get(i)).getDuration());
				if (i == 0) {
					animator.setStartDelay(((ScrollStep) steps.get(i)).getDelay());
				}
				animator.setInterpolator(new LinearInterpolator());
				primaryAnimators.add(animator);
			}
			if (both || !lead) {
				animator = ObjectAnimator.ofInt(host.rightScroll, "scrollX",
						((ScrollStep) steps.get(i)).getTargetX() - offset);
				animator.setDuration(((ScrollStep) steps.get(i)).getDuration());
				if (i == 0) {
					animator.setStartDelay(((ScrollStep) steps.get(i)).getDelay());
				}
				animator.setInterpolator(new LinearInterpolator());
				// When both views scroll, the right one runs in its own set
				if (both) {
					secondaryAnimators.add(animator);
				} else {
					// Without both, the right view's animators still run through leftSet, the only
					// set started in that case.
					primaryAnimators.add(animator);
				}
			}
		}
		host.leftSet.playSequentially(primaryAnimators);
		host.leftSet.start();
		if (both) {
			host.rightSet.playSequentially(secondaryAnimators);
			host.rightSet.start();
		}
	}
}
