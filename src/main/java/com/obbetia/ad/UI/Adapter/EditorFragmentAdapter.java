/*
 * Pages a list of fragments for a ViewPager by hiding and showing them instead of removing them.
 * instantiateItem and destroyItem queue add, show or hide steps into one shared
 * FragmentTransaction, which finishUpdate commits and runs at once. Each page object is a
 * FragmentHolder with the fragment and its last known index, which isViewFromObject and
 * getItemPosition use to match views and follow moves. setPrimaryItem gives the menu and the
 * user-visible hint only to the current page.
 */
package com.obbetia.ad.UI.Adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class EditorFragmentAdapter extends PagerAdapter {
    /**
     * Null between updates; the first instantiateItem or destroyItem of a pass opens it, and
     * finishUpdate commits and clears it.
     */
    private FragmentTransaction transaction = null;
    /**
     * Page whose menu and user-visible hint are on; null until the first setPrimaryItem.
     */
    private Fragment currentFragment = null;
    private final FragmentManager fragmentManager;

    /**
     * Gives the page count and, through indexOf, each fragment's current position.
     */
    private List<Fragment> fragments;

    public EditorFragmentAdapter(@NonNull List<Fragment> fragments, FragmentManager manager) {
        super();
        this.fragmentManager = manager;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by the fragment's view as it stands now, so a holder whose fragment has no view
        // yet matches nothing.
        return ((FragmentHolder) object).fragment.getView() == view;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.d("GraceViewPager", "instantiateItem() called with: position = [" + position + "]");
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // getFragment must return the same instance for a position each time, since the contains
        // check here and indexOf in getItemPosition compare instances.
        Fragment fragment = getFragment(position);
        // A fragment hidden by destroyItem is still in the manager, so it is shown again instead
        // of being added a second time.
        if (fragmentManager.getFragments().contains(fragment)) {
            //当FragmentManager中有这个fragment的时候直接显示
            transaction.show(fragment);
        } else {
            //这里是第一次生成这个fragment所以需要添加到FragmentManager
            transaction.add(container.getId(), fragment);
        }
        if (fragment != currentFragment) {
            //这里只把当前可见的fragment的可见性设置为true其他均设为false
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        //用FragmentHolder包装一下fragment方便进行对比操作
        return new FragmentHolder(fragment, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((FragmentHolder) object).fragment;
        // Nothing changes when the same page is set as primary again.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                //将当前的fragment可见状态置为false
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }

            if (fragment != null) {
                //将传入的fragment可见状态置为true
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }

            currentFragment = fragment;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d("GraceViewPager", "destroyItem() called with: position = [" + position + "]");
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        //只隐藏，fragment仍保留在fragmentManager中
        transaction.hide(((FragmentHolder) object).fragment);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // If a fragment moves from index 2 to 0, indexOf gives 0, the holder is updated and the
        // pager moves the page. A fragment no longer in the list gives POSITION_NONE and keeps its
        // old holder position.
        FragmentHolder fragmentHolder = (FragmentHolder) object;
        //获得传入的fragment
        Fragment fragment = fragmentHolder.fragment;
        //查找当前fragment是否存在fragment列表中
        int index = this.fragments.indexOf(fragment);
        int newPos = index;
        //fragment不存在列表中的时候返回PagerAdapter.POSITION_NONE使PagerAdapter认为这个item需要更新
        if (newPos == -1) {
            newPos = PagerAdapter.POSITION_NONE;
        }

        //获得holder包装之前的position
        int oldPos = fragmentHolder.position;

        Log.d("GraceViewPager", "getItemPosition: oldPos=" + oldPos + ",newPos=" + index);
        //如果holder中fragment的position没更新的话就更新一下并返回新的position否则直接返回新的position
        if (newPos >= 0 && oldPos != newPos) {
            fragmentHolder.position = newPos;
        }
        return newPos;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        // commitAllowingStateLoss does not throw when state is already saved, and
        // executePendingTransactions runs the queued adds, shows and hides now instead of later.
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    //抽象方法提供item
    public abstract Fragment getFragment(int position);

    //holder类
    class FragmentHolder {
        private Fragment fragment;
        /**
         * Rewritten by getItemPosition when the fragment's index in the list changes.
         */
        private int position;

        FragmentHolder(Fragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }
    }

}
