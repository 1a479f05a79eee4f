/*
 * Pager adapter that hands the page list and fragment manager to EditorFragmentAdapter and serves
 * each position straight from that same list, so getFragment always reads the list's current
 * contents.
 */
package com.obbetia.ad.UI.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class EditorPagerAdapter2 extends EditorFragmentAdapter {

    private List<Fragment> pages;

    private FragmentManager fragmentManager;

    public EditorPagerAdapter2(@NonNull List<Fragment> pages, FragmentManager fm) {
        super(pages, fm);
        this.pages = pages;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getFragment(int position) {
        return pages.get(position);
    }
}
