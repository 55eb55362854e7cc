/*
 * Pages a fixed list of views in a ViewPager: each page is the view at that index, added to the
 * container when instantiated and removed when destroyed. Because instantiateItem returns the view
 * itself as the page key, isViewFromObject is a plain identity check. Pages 0 and 1 get translated
 * titles through FunSDK.TS; any other index falls back to the default title.
 */
package app.filelist.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lib.FunSDK;

import java.util.List;

public class FileTabsAdapter extends PagerAdapter {

    public List<View> views;

    public FileTabsAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return FunSDK.TS("Recording");
            case 1:
                return FunSDK.TS("Picture");
            default:
                return super.getPageTitle(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
