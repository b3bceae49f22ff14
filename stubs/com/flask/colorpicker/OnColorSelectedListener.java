// Stand-in for the colour-picker library's selection listener.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    /**
     * Called each time a colour is chosen, before the dialog is confirmed.
     */
    void onColorSelected(int selectedColor);
}
