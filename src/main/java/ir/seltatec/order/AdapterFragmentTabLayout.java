/*
 * Backs a tab pager with two parallel lists, fragments and titles. addFragment grows both lists
 * together, so one position indexes both, while getItem, getCount and getPageTitle only read them.
 */
package ir.seltatec.order;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class AdapterFragmentTabLayout extends FragmentStatePagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public AdapterFragmentTabLayout(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists in one step, which keeps their sizes equal. It does not notify the
     * pager, so a page added after the adapter is attached shows only once the pager is told the
     * data changed.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
