package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;

/**
 * Makes colour gradients sized to the text they will fill, for a text paint's setShader. Each
 * call builds a new shader.
 */
public class ShaderGenerator {
    private int width;
    private int height;

    /**
     * size is the text view's size in pixels. A side of 0 (a view not yet laid out) is taken as 1,
     * so the shaders can still be built. The Context is not read; it stays for the caller.
     */
    public ShaderGenerator(Context context, Point size) {
        this.width = Math.max(1, size.x);
        this.height = Math.max(1, size.y);
    }

    /**
     * A rainbow running diagonally from the top left to the bottom right, mirrored beyond it.
     */
    public Shader createShader1() {
        int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
        return new LinearGradient(0, 0, this.width, this.height, colors, null, Shader.TileMode.MIRROR);
    }

    /**
     * Rings from yellow at the centre through orange and red to purple at the edge.
     */
    public Shader createShader2() {
        int[] colors = {Color.YELLOW, 0xFFFF9800, Color.RED, 0xFF9C27B0};
        // Half the longer side, so the last colour reaches the ends of the text.
        float radius = Math.max(this.width, this.height) / 2.0f;
        return new RadialGradient(this.width / 2.0f, this.height / 2.0f, radius, colors, null, Shader.TileMode.CLAMP);
    }

    /**
     * Colours sweeping once round the centre, ending on the colour they start with so there is no
     * seam.
     */
    public Shader createShader3() {
        int[] colors = {Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN};
        return new SweepGradient(this.width / 2.0f, this.height / 2.0f, colors, null);
    }
}
