package com.alsatra.whatson.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alsatra.whatson.FifthPage;
import com.alsatra.whatson.FirstPage;
import com.alsatra.whatson.FourthPage;
import com.alsatra.whatson.SecondPage;
import com.alsatra.whatson.ThirdPage;

/**
 * The five pages in tab order. getFragment returns the page that is live at a position, or null
 * where the pager has not made it or has let it go.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<Fragment> livePages = new SparseArray<>();

    public PagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FirstPage();
            case 1:
                return new SecondPage();
            case 2:
                return new ThirdPage();
            case 3:
                return new FourthPage();
            default:
                return new FifthPage();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        livePages.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        livePages.remove(position);
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position) {
        return livePages.get(position);
    }
}
