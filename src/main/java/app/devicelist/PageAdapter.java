/*
 * Makes a pager that looks endless. It reports Integer.MAX_VALUE pages and asks PageProvider for
 * each view with the position shifted by 1073741823. Position 1073741823 maps to page 0 and
 * position 1073741822 to page -1, so the user can swipe both ways.
 */
package app.devicelist;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.page.PageProvider;

public class PageAdapter extends PagerAdapter {

    public PageProvider pageProvider;

    public PageAdapter(PageProvider pageProvider){
        this.pageProvider = pageProvider;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are never reported as moved or removed, so notifyDataSetChanged does not rebuild
        // them.
        return POSITION_UNCHANGED;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.out.println("Itemdestroy-->"+1073741823+","+ position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View childView = pageProvider.getPage(position-1073741823);
        System.out.println("ItemInstantiate-->"+1073741823+","+ position);
        // Index 0 puts the new page at the front of the container's children; order does not
        // affect paging.
        container.addView(childView, 0);
        return childView;
    }
}
