/*
 * Shows the same white light panel with its Intelligent mode button made visible. Because the
 * parent constructor calls createView, this override already runs inside the super call.
 */
package camera.light.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xmeye.tabapro.R;

public class IntelligentLightView extends WhiteLightSettingView {

    public IntelligentLightView(Context context, String devId) {
        super(context, devId);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = super.createView(inflater, container);
        view.findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
        return view;
    }

}
