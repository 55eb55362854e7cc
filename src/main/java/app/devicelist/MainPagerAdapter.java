/*
 * Serves a fixed, caller-owned list of fragments to a ViewPager. The page count and each page come
 * straight from that list, which is held by reference.
 */
package app.devicelist;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mobile.myeye.fragment.BaseFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}
