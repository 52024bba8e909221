/*
 * Runs a 300 ms ValueAnimator on Robolectric's main looper to check that AnimationEndListener
 * tells its AnimationOwner once and then detaches itself.
 */
package app.animation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationEndListenerTest {
    @Test
    public void ownerIsToldOnceWhenTheAnimationEnds() {
        AnimationOwner owner = new AnimationOwner();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addListener(new AnimationEndListener(owner));
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(owner.ended);
        // Animator drops its listener list to null once the last listener is removed, so null here
        // means the listener removed itself.
        assertNull(animator.getListeners());

        owner.ended = false;
        animator.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second run has no listener left, so ended stays false.
        assertFalse(owner.ended);
    }
}
