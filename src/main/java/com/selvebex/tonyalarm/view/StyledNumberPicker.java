/*
 * Wraps NumberPicker so its value-change listener receives the StyledNumberPicker itself and
 * callers need no cast. The setter wraps the caller's listener in the platform listener and
 * forwards the old and new values unchanged.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker that reports its changes with itself as the picker.
 */
public class StyledNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        public void onValueChange(StyledNumberPicker picker, int oldVal, int newVal);
    }

    public StyledNumberPicker(Context context) {
        super(context);
    }

    public StyledNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each call replaces the wrapper set before, since the platform picker keeps one listener.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(StyledNumberPicker.this, oldVal, newVal);
            }
        });
    }
}
