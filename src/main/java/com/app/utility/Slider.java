/*
 * Turns a SeekBar into a control that acts only on release. It listens to its own changes and
 * ignores movement during the drag. When the driver lifts the finger, it passes the current
 * progress to the callback set through setSliderProgressCallback.
 */
package com.app.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Slide-to-confirm control: reports the progress where the driver lets go. */
public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface SliderProgressCallback {
        void onSliderProgressChanged(int progress);
    }

    private SliderProgressCallback sliderProgressCallback;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It listens to itself, so replacing this listener from outside would stop the callback.
        setOnSeekBarChangeListener(this);
    }

    public void setSliderProgressCallback(SliderProgressCallback sliderProgressCallback) {
        this.sliderProgressCallback = sliderProgressCallback;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The callback must be set before the driver first lets go of the slider.
        sliderProgressCallback.onSliderProgressChanged(getProgress());
    }
}
