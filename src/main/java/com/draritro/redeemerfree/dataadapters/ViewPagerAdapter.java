/*
 * Supplies pages to a ViewPager. The title list sets both the page count and the tab titles, and
 * every page inflates the same viewpager_item layout.
 */
package com.draritro.redeemerfree.dataadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.redeemerfree.R;

import java.util.List;

import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapter extends PagerAdapter {
    private List<String> titleList;

    private Context mContext;

    public ViewPagerAdapter(Context context, List<String> titleList) {
        mContext = context;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        // get the number of pages from the title list
        return titleList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough to match
        // it.
        return view == o;
    }

    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.viewpager_item, container, false);
        // The page must be added to the container here. destroyItem removes that same view when
        // the pager drops the page.
        container.addView(viewGroup);
        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container,
                            int position,
                            Object object) {
        container.removeView((View) object);
    }
}
