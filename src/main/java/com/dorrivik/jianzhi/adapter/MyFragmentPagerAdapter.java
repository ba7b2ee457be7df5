/*
 * Serves a fixed list of fragments and their tab titles to a pager, looking both up by page
 * position.
 */
package com.dorrivik.jianzhi.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.ButterKnife;

import com.dorrivik.jianzhi.base.BaseFragment;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragmentArrayList;
    private String[] titles;
    /**
     * Only stored and returned through getBundle and setBundle; nothing in this adapter reads it.
     */
    private Bundle bundle;

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public MyFragmentPagerAdapter(FragmentManager fm, String[] titles, ArrayList<BaseFragment> fragmentArrayList) {
        super(fm);
        this.titles = titles;
        this.fragmentArrayList = fragmentArrayList;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragmentArrayList, or a later page throws
        // ArrayIndexOutOfBoundsException here.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentArrayList.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, not from titles.
        return fragmentArrayList.size();
    }

    class ViewHolder {
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
