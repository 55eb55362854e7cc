package app.filelist.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;

import java.util.List;

/**
 * Adapter over a fixed list of views; position 0 is titled Recording and position 1 Picture.
 */
public class FileTabsAdapter extends b.z.a.a_2 {

    public List<View> views;

    public FileTabsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int e() {
        return views.size();
    }

    @Override
    public boolean k(View view, Object object) {
        // Each page's key object is its view itself, the same one returned when the page is added.
        return view == object;
    }

    @Override
    public CharSequence g(int position) {
        switch(position) {
            case 0:
                return FunSDK.TS("Recording");
            case 1:
                return FunSDK.TS("Picture");
            default:
                return super.g(position);
        }
    }

    @Override
    public Object j(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
