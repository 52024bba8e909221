/*
 * Holds a volatile ended flag, set by end, so the change is seen from any thread.
 */
package app.animation;

/**
 * Something that runs an animation; its AnimationEndListener tells it when the animation ends.
 */
public class AnimationOwner {
    public volatile boolean ended;

    public void end() {
        ended = true;
    }
}
