package lanvivex.contract;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.lib.IFunSDKResult;

/**
 * Handles touches, spinner selections and SDK results for the record settings screen.
 */
public interface LanviVexPresenter extends View.OnTouchListener, AdapterView.OnItemSelectedListener, IFunSDKResult {

    void loadSettings();

    void applySetting(boolean isOpen, String command, Object value);

    void onSeekChanged(SeekBar sb, int progress, boolean complete);
}
