package ralrarex.android.pageflip;

import android.view.MotionEvent;

/**
 * Holds the last touch event relative to a layer.
 */
final class TouchState {

    /**
     * Action code for touch event.
     */
    public int action = -1;

    /**
     * Touch coordinates.
     */
    public float touchX, touchY;

    /**
     * Distance between the first two fingers; 0 with one finger.
     */
    public float span;

    public TouchState() {}

    public final void update(Card2 card, MotionEvent e) {
        action = e.getAction();
        touchX = e.getX();
        // Adds the card's offsetY so touchY matches the layer's vertical coordinates.
        touchY = e.getY() + card.offsetY;
        span = e.getPointerCount() > 1 ? (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0)) : 0;
    }

    public final boolean isIdle() {
        return action == -1;
    }
}
