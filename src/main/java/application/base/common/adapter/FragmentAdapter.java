/*
 * Pager adapter over a fixed list of BaseFragment pages; a null list becomes empty, so getCount
 * returns 0. Titles are used only when their count equals the page count.
 */
package application.base.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import application.base.common.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    public FragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; position must be in 0..getCount()-1 or ArrayList throws.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 pages and 2 titles every page falls back to the superclass title, which
        // PagerAdapter returns as null.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }
}
