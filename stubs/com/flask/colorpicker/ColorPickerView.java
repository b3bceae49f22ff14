// Stand-in for the colour-picker library's wheel: a ring of hue swatches plus white and black in
// the middle; a tap on a swatch chooses its colour.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * CIRCLE puts all hue swatches on one ring; FLOWER moves every other one inwards.
     */
    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private WHEEL_TYPE wheelType;
    private int[] colors;
    private float[] xs;
    private float[] ys;
    private float swatchRadius;
    private int selectedColor;
    private OnColorSelectedListener listener;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * density is the number of hue swatches around the ring (at least 1); white and black are
     * added in the middle.
     */
    public ColorPickerView(Context context, WHEEL_TYPE wheelType, int density, int initialColor) {
        super(context);
        this.wheelType = wheelType;
        this.selectedColor = initialColor;
        int steps = Math.max(1, density);
        colors = new int[steps + 2];
        for (int i = 0; i < steps; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / steps, 1f, 1f});
        }
        colors[steps] = Color.WHITE;
        colors[steps + 1] = Color.BLACK;
        xs = new float[colors.length];
        ys = new float[colors.length];
        outlinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Called with the colour of each tapped swatch. Not called by setSelectedColor.
     */
    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Chooses the colour without telling the listener; it need not be one of the swatches.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square, as wide as it may be; 240dp when nothing limits it.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || size == 0) {
            size = (int) (240 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int steps = colors.length - 2;
        float cx = w / 2f;
        float cy = h / 2f;
        float ring = Math.min(w, h) * 0.38f;
        swatchRadius = Math.min(ring * 0.9f * (float) Math.sin(Math.PI / steps), ring * 0.22f);
        for (int i = 0; i < steps; i++) {
            double angle = 2 * Math.PI * i / steps;
            float r = (wheelType == WHEEL_TYPE.FLOWER && i % 2 == 1) ? ring * 0.8f : ring;
            xs[i] = cx + r * (float) Math.cos(angle);
            ys[i] = cy + r * (float) Math.sin(angle);
        }
        xs[steps] = cx - swatchRadius * 1.2f;
        ys[steps] = cy;
        xs[steps + 1] = cx + swatchRadius * 1.2f;
        ys[steps + 1] = cy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < colors.length; i++) {
            fillPaint.setColor(colors[i]);
            canvas.drawCircle(xs[i], ys[i], swatchRadius, fillPaint);
            // A thin grey edge keeps the white swatch visible; the chosen one gets a thick dark ring.
            boolean chosen = colors[i] == selectedColor;
            outlinePaint.setColor(chosen ? Color.DKGRAY : Color.LTGRAY);
            outlinePaint.setStrokeWidth(chosen ? swatchRadius * 0.2f : 1f);
            canvas.drawCircle(xs[i], ys[i], chosen ? swatchRadius * 1.1f : swatchRadius, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < colors.length; i++) {
                float dx = event.getX() - xs[i];
                float dy = event.getY() - ys[i];
                if (dx * dx + dy * dy <= swatchRadius * swatchRadius) {
                    selectedColor = colors[i];
                    invalidate();
                    if (listener != null) {
                        listener.onColorSelected(selectedColor);
                    }
                    break;
                }
            }
        }
        return true;
    }
}
