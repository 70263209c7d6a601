/*
 * Binds a fixed list of fragments to a ViewPager through a FragmentStatePagerAdapter that hides
 * pages instead of removing them. destroyItem hides the fragment, and instantiateItem shows it
 * again after the superclass has added or found it. Every callback indexes the list by position,
 * so its order and size must not change while the adapter is in use.
 */
package app.common;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FragmentPagerHelper {

    public static void bindFragments(ViewPager viewPager, List<Fragment> fragments, FragmentManager fragmentManager) {
        viewPager.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            // Does not call super, so the fragment is never removed from the FragmentManager; only
            // its visibility changes when the pager drops the page.
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // 隐藏而不是销毁
                Fragment fragment = fragments.get(position);
                // commitAllowingStateLoss lets this run after the host has saved its state, where
                // commit would throw.
                fragmentManager.beginTransaction()
                        .hide(fragment)
                        .commitAllowingStateLoss();
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // 获取 Fragment（可能是刚创建的，也可能是缓存的）
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // 显示 Fragment
                fragmentManager.beginTransaction()
                        .show(fragment)
                        .commitAllowingStateLoss();
                // The show transaction runs even for a fragment that was only just added, which
                // undoes an earlier hide.
                return fragment;
            }
        });

    }
}
