// Stand-in for the colour-picker library's dialog builder: a small working colour dialog built in
// code, the wheel and an optional hex field above ok and cancel.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private Context context;
    private int selectedColor = Color.WHITE;
    private ColorPickerView.WHEEL_TYPE wheelType = ColorPickerView.WHEEL_TYPE.FLOWER;
    private int density = 10;
    private OnColorSelectedListener onColorSelectedListener;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private boolean showColorEdit = false;
    private int colorEditTextColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Starts a builder for a dialog shown in the given context.
     */
    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /**
     * The colour chosen when the dialog opens, and handed to ok if nothing else is picked.
     */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        this.selectedColor = initialColor;
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /**
     * Number of hue swatches on the wheel.
     */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * Told of every colour chosen on the wheel or typed in the hex field.
     */
    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
        return this;
    }

    /**
     * The listener gets the chosen colour, and allColors holding only that colour.
     */
    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener onClickListener) {
        this.positiveText = text;
        this.positiveListener = onClickListener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
        this.negativeText = text;
        this.negativeListener = onClickListener;
        return this;
    }

    /**
     * When true, an edit field under the wheel shows the chosen colour as #AARRGGBB and accepts a
     * typed one.
     */
    public ColorPickerDialogBuilder showColorEdit(boolean showEdit) {
        this.showColorEdit = showEdit;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int argb) {
        this.colorEditTextColor = argb;
        return this;
    }

    /**
     * Builds the dialog; the caller shows it.
     */
    public AlertDialog build() {
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        final ColorPickerView wheel = new ColorPickerView(context, wheelType, density, selectedColor);
        layout.addView(wheel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText colorEdit = new EditText(context);
        if (showColorEdit) {
            colorEdit.setSingleLine(true);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(toHex(selectedColor));
            layout.addView(colorEdit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int color;
                    try {
                        color = Color.parseColor(s.toString().trim());
                    } catch (IllegalArgumentException e) {
                        return;
                    }
                    // The wheel writes the hex back here; an unchanged colour stops that loop.
                    if (color == selectedColor) {
                        return;
                    }
                    selectedColor = color;
                    wheel.setSelectedColor(color);
                    if (onColorSelectedListener != null) {
                        onColorSelectedListener.onColorSelected(color);
                    }
                }
            });
        }

        wheel.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                selectedColor = color;
                if (showColorEdit) {
                    colorEdit.setText(toHex(color));
                }
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(color);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, selectedColor, new Integer[]{selectedColor});
                }
            }
        });
        builder.setNegativeButton(negativeText, negativeListener);
        return builder.create();
    }

    private static String toHex(int color) {
        return String.format("#%08X", color);
    }
}
