/*
 * Animation listener that reads the fragment's position field only once the animation ends and
 * scrolls there, so a value changed during the animation is the one used; start and repeat
 * callbacks do nothing.
 */
package tuba.tools.fragments;

import android.view.animation.Animation;

/**
 * Scrolls the fragment to its saved position when the animation finishes.
 */
class AnimationEndListener implements Animation.AnimationListener {
    final HexEditorFragment fragment;

    AnimationEndListener(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.scrollToOffset(fragment.position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
