/*
 * Serves a fixed list of prebuilt views as pager pages: each position adds its list view to the
 * container, removal takes it off again, and the view itself is the page key.
 */
package com.jalleria.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public final int getCount() {
        return this.views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int n) {
        // Inserts at index 0. The view must not already have a parent, or addView throws.
        viewGroup.addView(this.views.get(n), 0);
        return this.views.get(n);
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int n, Object object) {
        viewGroup.removeView(this.views.get(n));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }
}
