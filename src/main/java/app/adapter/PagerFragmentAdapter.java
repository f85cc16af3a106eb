/*
 * Pager adapter that serves pages straight from a caller-supplied fragment list: the page count is
 * the list size, and each position returns the fragment at that index.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager & Fragment 适配器
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
