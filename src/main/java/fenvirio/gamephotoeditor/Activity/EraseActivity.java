package fenvirio.gamephotoeditor.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import fenvirio.gamephotoeditor.R;

/**
 * Eraser screen, started for result by ImageEditActivity. It erases a copy of
 * ImageEditActivity.sourceBitmap, which must be set; done puts the copy back there with
 * RESULT_OK, and back leaves sourceBitmap as it was.
 */
public class EraseActivity extends AppCompatActivity {
    FrameLayout eraseFrame;
    Button doneButton;
    EraseView eraseView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.eraseFrame = (FrameLayout) findViewById(R.id.erase_frame);
        this.eraseView = new EraseView(this, ImageEditActivity.sourceBitmap);
        this.eraseFrame.addView(this.eraseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.doneButton = (Button) findViewById(R.id.erase_done);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageEditActivity.sourceBitmap = EraseActivity.this.eraseView.getBitmap();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Shows a mutable ARGB_8888 copy of the given bitmap fitted and centred in the view; the
     * finger makes what it rubs transparent in the copy, never in the original.
     */
    public static class EraseView extends View {
        /**
         * Brush width in bitmap pixels, whatever the view's size.
         */
        private static final float BRUSH_SIZE = 40.0f;
        private Bitmap bitmap;
        private Canvas bitmapCanvas;
        private Paint erasePaint;
        private RectF viewRect = new RectF();
        private float scale, offsetX, offsetY;
        private float lastX, lastY;

        public EraseView(Context context, Bitmap source) {
            super(context);
            this.bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
            this.bitmapCanvas = new Canvas(this.bitmap);
            this.erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.erasePaint.setStyle(Paint.Style.STROKE);
            this.erasePaint.setStrokeCap(Paint.Cap.ROUND);
            this.erasePaint.setStrokeJoin(Paint.Join.ROUND);
            this.erasePaint.setStrokeWidth(BRUSH_SIZE);
        }

        /**
         * The erased copy, the same size as the source.
         */
        public Bitmap getBitmap() {
            return this.bitmap;
        }

        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            this.scale = Math.min((float) w / this.bitmap.getWidth(), (float) h / this.bitmap.getHeight());
            this.offsetX = (w - this.bitmap.getWidth() * this.scale) / 2;
            this.offsetY = (h - this.bitmap.getHeight() * this.scale) / 2;
            this.viewRect.set(this.offsetX, this.offsetY, this.offsetX + this.bitmap.getWidth() * this.scale, this.offsetY + this.bitmap.getHeight() * this.scale);
        }

        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(this.bitmap, null, this.viewRect, null);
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
                    // A round-capped point, so a tap alone erases a dot.
                    this.bitmapCanvas.drawPoint(x, y, this.erasePaint);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.bitmapCanvas.drawLine(this.lastX, this.lastY, x, y, this.erasePaint);
                    break;
                default:
                    return true;
            }
            this.lastX = x;
            this.lastY = y;
            invalidate();
            return true;
        }
    }
}
