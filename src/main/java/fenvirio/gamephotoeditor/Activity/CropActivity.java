package fenvirio.gamephotoeditor.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.InputStream;

import fenvirio.gamephotoeditor.R;

import unnamed.AppConfig;

/**
 * Crop screen: loads the photo named by the "image_Uri" extra, lets the user pick a rectangle of
 * it, and on done hands that part to ImageEditActivity through AppConfig.sourceBitmap.
 */
public class CropActivity extends AppCompatActivity {
    /**
     * Longer side, in pixels, above which a photo is decoded at a smaller sample size.
     */
    private static final int MAX_SIDE = 1600;
    FrameLayout cropFrame;
    Button doneButton;
    CropView cropView;
    private Bitmap sourceBitmap;

    /**
     * Returns null when the URI can't be opened or its content is not an image. The sample size
     * is the smallest power of two that brings the longer side to MAX_SIDE or less.
     */
    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int longSide = Math.max(options.outWidth, options.outHeight);
            int sampleSize = 1;
            while (longSide / sampleSize > MAX_SIDE) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            // The stream is read to its end by the bounds pass, so it is opened again.
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String uriString = getIntent().getStringExtra("image_Uri");
        if (uriString != null) {
            this.sourceBitmap = loadBitmap(Uri.parse(uriString));
        }
        // A failed pick ends here, before any view is bound.
        if (this.sourceBitmap == null) {
            Toast.makeText(this, "Image Not Found", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        this.cropFrame = (FrameLayout) findViewById(R.id.crop_frame);
        this.cropView = new CropView(this, this.sourceBitmap);
        this.cropFrame.addView(this.cropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.doneButton = (Button) findViewById(R.id.crop_done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Set before the editor starts, since it reads AppConfig.sourceBitmap in onCreate.
                Rect rect = CropActivity.this.cropView.getCropRect();
                AppConfig.sourceBitmap = Bitmap.createBitmap(CropActivity.this.sourceBitmap, rect.left, rect.top, rect.width(), rect.height());
                startActivity(new Intent(CropActivity.this, ImageEditActivity.class));
                finish();
            }
        });
    }

    /**
     * Shows a bitmap fitted and centred in the view, with a crop rectangle that starts as the
     * whole bitmap. A touch inside the rectangle moves it; a touch near a corner drags that
     * corner. The rectangle stays inside the bitmap and no smaller than MIN_SIZE a side (or the
     * bitmap's side, if that is smaller).
     */
    public static class CropView extends View {
        /**
         * Smallest side of the rectangle, in bitmap pixels.
         */
        private static final float MIN_SIZE = 50.0f;
        private static final int NONE = -1, MOVE = 4;
        private Bitmap bitmap;
        /**
         * In bitmap pixels, so it does not depend on the view's size.
         */
        private RectF cropRect;
        private RectF viewRect = new RectF();
        private float scale, offsetX, offsetY;
        private float minWidth, minHeight, touchRadius, handleRadius;
        // NONE, MOVE, or the dragged corner: 0 top left, 1 top right, 2 bottom right, 3 bottom left.
        private int touchMode = NONE;
        private float lastX, lastY;
        private Paint bitmapPaint, dimPaint, borderPaint, handlePaint;

        public CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            this.cropRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.minWidth = Math.min(MIN_SIZE, bitmap.getWidth());
            this.minHeight = Math.min(MIN_SIZE, bitmap.getHeight());
            float density = getResources().getDisplayMetrics().density;
            this.touchRadius = 24 * density;
            this.handleRadius = 6 * density;
            this.bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            this.dimPaint = new Paint();
            this.dimPaint.setColor(0x99000000);
            this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.borderPaint.setColor(Color.WHITE);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setStrokeWidth(2 * density);
            this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.handlePaint.setColor(Color.WHITE);
        }

        /**
         * The crop rectangle in bitmap pixels, inside the bitmap and at least 1 pixel a side. Valid
         * before the view is laid out.
         */
        public Rect getCropRect() {
            return new Rect(Math.round(this.cropRect.left), Math.round(this.cropRect.top), Math.round(this.cropRect.right), Math.round(this.cropRect.bottom));
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.scale = Math.min((float) w / this.bitmap.getWidth(), (float) h / this.bitmap.getHeight());
            this.offsetX = (w - this.bitmap.getWidth() * this.scale) / 2;
            this.offsetY = (h - this.bitmap.getHeight() * this.scale) / 2;
        }

        protected void onDraw(Canvas canvas) {
            float imageRight = this.offsetX + this.bitmap.getWidth() * this.scale;
            float imageBottom = this.offsetY + this.bitmap.getHeight() * this.scale;
            this.viewRect.set(this.offsetX, this.offsetY, imageRight, imageBottom);
            canvas.drawBitmap(this.bitmap, null, this.viewRect, this.bitmapPaint);

            this.viewRect.set(this.offsetX + this.cropRect.left * this.scale, this.offsetY + this.cropRect.top * this.scale,
                    this.offsetX + this.cropRect.right * this.scale, this.offsetY + this.cropRect.bottom * this.scale);
            // The image outside the rectangle is dimmed in four strips: above, below, left, right.
            canvas.drawRect(this.offsetX, this.offsetY, imageRight, this.viewRect.top, this.dimPaint);
            canvas.drawRect(this.offsetX, this.viewRect.bottom, imageRight, imageBottom, this.dimPaint);
            canvas.drawRect(this.offsetX, this.viewRect.top, this.viewRect.left, this.viewRect.bottom, this.dimPaint);
            canvas.drawRect(this.viewRect.right, this.viewRect.top, imageRight, this.viewRect.bottom, this.dimPaint);
            canvas.drawRect(this.viewRect, this.borderPaint);
            canvas.drawCircle(this.viewRect.left, this.viewRect.top, this.handleRadius, this.handlePaint);
            canvas.drawCircle(this.viewRect.right, this.viewRect.top, this.handleRadius, this.handlePaint);
            canvas.drawCircle(this.viewRect.right, this.viewRect.bottom, this.handleRadius, this.handlePaint);
            canvas.drawCircle(this.viewRect.left, this.viewRect.bottom, this.handleRadius, this.handlePaint);
        }

        /**
         * Returns the corner of the rectangle within touchRadius of the view point, or NONE.
         */
        private int findCorner(float x, float y) {
            float left = this.offsetX + this.cropRect.left * this.scale;
            float top = this.offsetY + this.cropRect.top * this.scale;
            float right = this.offsetX + this.cropRect.right * this.scale;
            float bottom = this.offsetY + this.cropRect.bottom * this.scale;
            float[] cornersX = {left, right, right, left};
            float[] cornersY = {top, top, bottom, bottom};
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - cornersX[i], y - cornersY[i]) <= this.touchRadius) {
                    return i;
                }
            }
            return NONE;
        }

        public boolean onTouchEvent(MotionEvent event) {
            if (this.scale <= 0) {
                return false;
            }
            // Touches are mapped from view to bitmap pixels through the fit of onSizeChanged.
            float x = (event.getX() - this.offsetX) / this.scale;
            float y = (event.getY() - this.offsetY) / this.scale;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchMode = findCorner(event.getX(), event.getY());
                    if (this.touchMode == NONE && this.cropRect.contains(x, y)) {
                        this.touchMode = MOVE;
                    }
                    this.lastX = x;
                    this.lastY = y;
                    return this.touchMode != NONE;
                case MotionEvent.ACTION_MOVE:
                    if (this.touchMode == MOVE) {
                        moveBy(x - this.lastX, y - this.lastY);
                    } else if (this.touchMode != NONE) {
                        moveCorner(this.touchMode, x, y);
                    }
                    this.lastX = x;
                    this.lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touchMode = NONE;
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Moves the rectangle, keeping its size; it stops at the bitmap's edges.
         */
        private void moveBy(float dx, float dy) {
            dx = Math.max(-this.cropRect.left, Math.min(dx, this.bitmap.getWidth() - this.cropRect.right));
            dy = Math.max(-this.cropRect.top, Math.min(dy, this.bitmap.getHeight() - this.cropRect.bottom));
            this.cropRect.offset(dx, dy);
        }

        /**
         * Puts the corner at the bitmap point, held inside the bitmap and at least the minimum size
         * from the opposite sides.
         */
        private void moveCorner(int corner, float x, float y) {
            if (corner == 0 || corner == 3) {
                this.cropRect.left = Math.max(0, Math.min(x, this.cropRect.right - this.minWidth));
            } else {
                this.cropRect.right = Math.min(this.bitmap.getWidth(), Math.max(x, this.cropRect.left + this.minWidth));
            }
            if (corner == 0 || corner == 1) {
                this.cropRect.top = Math.max(0, Math.min(y, this.cropRect.bottom - this.minHeight));
            } else {
                this.cropRect.bottom = Math.min(this.bitmap.getHeight(), Math.max(y, this.cropRect.top + this.minHeight));
            }
        }
    }
}
