/*
 * Callbacks for a seek starting and ending and for an indicator being shown.
 */
package app.indicator;

import com.warkiz.widget.IndicatorSeekBar;

public interface SeekBarListener {
    void onSeekStart(IndicatorSeekBar seekBar);
    void onSeekEnd(IndicatorSeekBar seekBar);
    void onIndicatorShow(IndicatorHolder holder);
}
