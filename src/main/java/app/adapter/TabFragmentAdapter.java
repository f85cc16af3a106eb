/*
 * Serves tab pages from a caller-supplied fragment list and labels them from a fixed two-entry
 * array, with position 0 as "支出" and 1 as "收入". Titles exist only for those two positions.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 支出和收入的 tab 页面适配器
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    /**
     * tab 标签页名称
     */
    String[] titles = {"支出", "收入"};

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
