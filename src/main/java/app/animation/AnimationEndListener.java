/*
 * Calls the owner's end method when an Animator finishes, then detaches the listener from that
 * animator.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationOwner owner;

    public AnimationEndListener(AnimationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.end();
        // Removing itself keeps a reused animator from calling end again on later runs.
        animation.removeListener(this);
    }

}
