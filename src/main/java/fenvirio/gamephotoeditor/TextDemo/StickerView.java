package fenvirio.gamephotoeditor.TextDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker, drawn over the whole view it is given (the activity adds it to the frame with
 * MATCH_PARENT). Its bitmap starts centred at about half the view's smaller side; a finger on the
 * bitmap moves it, two fingers scale and turn it. In edit it shows a frame, a delete handle at the
 * top-left corner and a scale and rotate handle at the bottom-right one. Touches outside the
 * bitmap and its handles are not taken, so they reach the views beneath.
 */
public class StickerView extends View {
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_HANDLE = 2;
    private static final int MODE_PINCH = 3;

    private Bitmap bitmap;
    /**
     * Maps the bitmap's own coordinates to the view's.
     */
    private Matrix matrix = new Matrix();
    /**
     * False until the matrix has been set up for the current bitmap, which needs the view's size.
     */
    private boolean placed;
    private boolean inEdit;
    private OperationListener operationListener;

    private int mode = MODE_NONE;
    private float lastX, lastY;
    private float lastDistance, lastAngle;

    private float handleRadius;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The activity's answers to the sticker's touches.
     */
    public interface OperationListener {
        /**
         * The delete handle was touched; the sticker is to be removed.
         */
        void onDelete();

        /**
         * The bitmap of a sticker that is not in edit was touched; it is to be put in edit.
         */
        void onEdit(StickerView stickerView);

        /**
         * The bitmap was touched; the sticker is to come first among the stickers.
         */
        void onTop(StickerView stickerView);
    }

    /**
     * An empty sticker; it shows once setImageResource or setBitmap gives it a bitmap.
     */
    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 14 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setColor(Color.WHITE);
    }

    /**
     * Shows the drawable resource (a bitmap image) as the sticker, placed anew in the middle.
     */
    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    /**
     * Shows the bitmap as the sticker, placed anew in the middle. With null the sticker draws
     * nothing and takes no touches.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        placeBitmap();
        invalidate();
    }

    /**
     * In edit the sticker shows its frame and handles and the handles take touches.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Sets who is told of delete, edit and top touches. Without one, those touches only move the
     * sticker.
     */
    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The bitmap may have been set before layout; it is placed as soon as the size is known.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Centres the bitmap, scaled so its longer side is half the view's smaller side. Waits for a
     * bitmap and a size, and then runs only once per bitmap, so a moved sticker stays where it is.
     */
    private void placeBitmap() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        placeBitmap();
        if (bitmap == null || !placed) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] corners = mappedCorners();
        for (int i = 0; i < 8; i += 2) {
            canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], framePaint);
        }
        float mark = handleRadius * 0.4f;
        // Delete: a red circle with a white X on the top-left corner.
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
        canvas.drawLine(corners[0] - mark, corners[1] - mark, corners[0] + mark, corners[1] + mark, markPaint);
        canvas.drawLine(corners[0] - mark, corners[1] + mark, corners[0] + mark, corners[1] - mark, markPaint);
        // Scale and rotate: a blue circle with a white diagonal on the bottom-right corner.
        handlePaint.setColor(Color.rgb(33, 150, 243));
        canvas.drawCircle(corners[4], corners[5], handleRadius, handlePaint);
        canvas.drawLine(corners[4] - mark, corners[5] - mark, corners[4] + mark, corners[5] + mark, markPaint);
    }

    /**
     * Handles, then the bitmap, take a touch; anywhere else it is left to the views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || !placed) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return touchDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    mode = MODE_PINCH;
                    lastDistance = fingerDistance(event);
                    lastAngle = fingerAngle(event);
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                touchMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == MODE_PINCH) {
                    // The finger that stays goes on dragging from where it is.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    mode = MODE_DRAG;
                    lastX = event.getX(stays);
                    lastY = event.getY(stays);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    private boolean touchDown(float x, float y) {
        float[] corners = mappedCorners();
        // The delete handle is checked first, then the scale handle, then the bitmap.
        if (inEdit && Math.hypot(x - corners[0], y - corners[1]) <= handleRadius) {
            mode = MODE_NONE;
            if (operationListener != null) {
                operationListener.onDelete();
            }
            return true;
        }
        if (inEdit && Math.hypot(x - corners[4], y - corners[5]) <= handleRadius) {
            mode = MODE_HANDLE;
            float[] centre = mappedCentre();
            lastDistance = (float) Math.hypot(x - centre[0], y - centre[1]);
            lastAngle = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0]));
            return true;
        }
        if (!containsPoint(x, y)) {
            mode = MODE_NONE;
            return false;
        }
        if (operationListener != null) {
            operationListener.onTop(this);
            if (!inEdit) {
                operationListener.onEdit(this);
            }
        }
        mode = MODE_DRAG;
        lastX = x;
        lastY = y;
        return true;
    }

    private void touchMove(MotionEvent event) {
        if (mode == MODE_DRAG) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
        } else if (mode == MODE_HANDLE) {
            float[] centre = mappedCentre();
            float distance = (float) Math.hypot(event.getX() - centre[0], event.getY() - centre[1]);
            float angle = (float) Math.toDegrees(Math.atan2(event.getY() - centre[1], event.getX() - centre[0]));
            transform(distance, angle, centre[0], centre[1]);
        } else if (mode == MODE_PINCH && event.getPointerCount() >= 2) {
            float midX = (event.getX(0) + event.getX(1)) / 2f;
            float midY = (event.getY(0) + event.getY(1)) / 2f;
            matrix.postTranslate(midX - lastX, midY - lastY);
            lastX = midX;
            lastY = midY;
            transform(fingerDistance(event), fingerAngle(event), midX, midY);
        } else {
            return;
        }
        invalidate();
    }

    /**
     * Scales by distance / lastDistance and turns by angle - lastAngle (degrees) around (px, py),
     * then keeps distance and angle as the last ones. A scale that would shrink the bitmap's
     * width below a handle's width is left out, so the sticker can always be grabbed again.
     */
    private void transform(float distance, float angle, float px, float py) {
        if (lastDistance > 0 && distance > 0) {
            float scale = distance / lastDistance;
            float[] corners = mappedCorners();
            float width = (float) Math.hypot(corners[2] - corners[0], corners[3] - corners[1]);
            if (scale >= 1 || width * scale >= 2 * handleRadius) {
                matrix.postScale(scale, scale, px, py);
            }
        }
        matrix.postRotate(angle - lastAngle, px, py);
        lastDistance = distance;
        lastAngle = angle;
    }

    /**
     * The bitmap's corners in view coordinates: top-left, top-right, bottom-right, bottom-left,
     * as x, y pairs.
     */
    private float[] mappedCorners() {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] corners = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(corners);
        return corners;
    }

    private float[] mappedCentre() {
        float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        return centre;
    }

    /**
     * Whether the view point falls on the bitmap as it is now moved, scaled and turned: the point
     * is mapped back into the bitmap's own coordinates and tested against its bounds.
     */
    private boolean containsPoint(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
    }

    private static float fingerDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float fingerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
