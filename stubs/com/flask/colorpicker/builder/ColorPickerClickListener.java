// Stand-in for the colour-picker library's positive-button listener.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

    /**
     * Called by the positive button with the chosen colour; allColors holds just that colour.
     */
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
