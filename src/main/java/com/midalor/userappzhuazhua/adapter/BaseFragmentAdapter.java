/*
 * Pager adapter that serves a caller-supplied list of fragments and optional page titles.
 * setFragments first removes any fragments the adapter already held from the FragmentManager and
 * runs that removal at once. It then swaps in the new list and notifies the pager.
 */
package com.midalor.userappzhuazhua.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles = null;

    public BaseFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mTitles = titles;
        setFragments(fm, fragments, titles);
    }

    private void setFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        this.mTitles = titles;

        // During construction the field still holds the empty initial list, so this transaction
        // removes nothing.
        if (this.fragmentList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment fragment : this.fragmentList) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            // Forces the removals to finish synchronously before notifyDataSetChanged, so the
            // pager never sees the old fragments still attached.
            fm.executePendingTransactions();
        }

        this.fragmentList = fragments;
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With null titles every page gets ""; otherwise titles needs an entry for every position
        // up to getCount.
        return mTitles != null ? mTitles.get(position) : "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

}
