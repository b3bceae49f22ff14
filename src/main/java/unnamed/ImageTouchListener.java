package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, scales and rotates the view it is set on: one finger drags it, two fingers pinch to
 * scale and turn to rotate. It changes only the view's translation, scale and rotation, and it
 * starts each gesture from the values the view has, so a new listener carries on where an earlier
 * one left off. It takes every touch, so the view gets no clicks.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;

    private int mode = NONE;
    private float lastRawX;
    private float lastRawY;
    private float startDistance;
    private float startAngle;
    private float startScaleX;
    private float startScaleY;
    private float startRotation;

    /**
     * Drags with one finger and pinches and turns with the first two. After the second finger
     * lifts, nothing moves until all fingers are up and a new gesture starts.
     */
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.mode = DRAG;
                this.lastRawX = event.getRawX();
                this.lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] points = parentPoints(view, event);
                    this.startDistance = distance(points);
                    this.startAngle = angle(points);
                    this.startScaleX = view.getScaleX();
                    this.startScaleY = view.getScaleY();
                    this.startRotation = view.getRotation();
                    this.mode = PINCH;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.mode == DRAG) {
                    // Raw coordinates are on the screen, so they do not shift as the view moves
                    // under the finger.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - this.lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - this.lastRawY);
                    this.lastRawX = event.getRawX();
                    this.lastRawY = event.getRawY();
                } else if (this.mode == PINCH && event.getPointerCount() >= 2) {
                    float[] points = parentPoints(view, event);
                    // Fingers that start almost together give no usable ratio.
                    if (this.startDistance > 10.0f) {
                        float ratio = distance(points) / this.startDistance;
                        view.setScaleX(this.startScaleX * ratio);
                        view.setScaleY(this.startScaleY * ratio);
                    }
                    view.setRotation(this.startRotation + angle(points) - this.startAngle);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (this.mode == PINCH) {
                    this.mode = NONE;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.mode = NONE;
                break;
        }
        return true;
    }

    /**
     * Pointers 0 and 1 as {x0, y0, x1, y1} in the parent's frame. Event coordinates are in the
     * view's own frame, which turns and scales with the view; mapping them through the view's
     * matrix keeps the distance and angle from feeding back on the scale and rotation just set.
     */
    private static float[] parentPoints(View view, MotionEvent event) {
        float[] points = {event.getX(0), event.getY(0), event.getX(1), event.getY(1)};
        view.getMatrix().mapPoints(points);
        return points;
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    /**
     * The angle in degrees of the line from pointer 0 to pointer 1.
     */
    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
