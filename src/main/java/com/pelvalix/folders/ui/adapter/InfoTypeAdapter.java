/*
 * Pairs a list of fragments with a list of tab titles for a pager through FragmentPagerAdapter.
 * The page count comes only from the fragments. Titles wrap by modulo, so with 3 titles position 4
 * gets the title at index 4 % 3 = 1, and an empty title list yields "".
 */
package com.pelvalix.folders.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class InfoTypeAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<Fragment> mFragments;

    public InfoTypeAdapter(FragmentManager fragmentManager, List<String> mTitles, List<Fragment> mFragments) {
        super(fragmentManager);
        this.mTitles = mTitles;
        this.mFragments = mFragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles.size() > 0) {
            return mTitles.get(position % mTitles.size());
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        // With a null or empty fragment list getCount is 0, so the pager asks for no pages and
        // this null is not returned to it.
        if (null != mFragments && mFragments.size() > 0) {
            return mFragments.get(position);
        }
        return null;
    }


    @Override
    public int getCount() {
        if (null != mFragments && mFragments.size() > 0) {
            return mFragments.size();
        }
        return 0;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

    }
}
