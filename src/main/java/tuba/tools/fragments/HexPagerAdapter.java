/*
 * Uses the pager's existing child views as its pages. The count follows the pager's children,
 * instantiateItem hands back the child at that position, and destroyItem leaves the views
 * attached.
 */
package tuba.tools.fragments;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pages are the ViewPager's own children from the layout, so nothing is added or removed here.
 */
class HexPagerAdapter extends PagerAdapter {
    final HexEditorFragment fragment;

    HexPagerAdapter(HexEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // Reads fragment.pager on every call, so the pager must be set before the adapter is used.
        return fragment.pager.getChildCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page was measured with no width before it became an item: lay it out again.
        container.requestLayout();
        return container.getChildAt(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the match.
        return view == object;
    }
}
