package com.android.colorpicker;

// Stands in for the colour picker's swatch: its listener for a tapped colour.
public class ColorPickerSwatch {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
