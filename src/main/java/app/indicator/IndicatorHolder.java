/*
 * Built from an IndicatorSeekBar and passed to onIndicatorShow; holds no fields.
 */
package app.indicator;

import com.warkiz.widget.IndicatorSeekBar;

public class IndicatorHolder {

    public IndicatorHolder(IndicatorSeekBar seekBar) {
    }
}
