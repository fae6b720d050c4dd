/*
 * Stand-in for androidx.viewpager.widget.PagerAdapter (AndroidX ViewPager): supplies the pages of
 * the ViewPager stand-in. instantiateItem adds the page for a position to the container and
 * returns a key for it; destroyItem removes it again; isViewFromObject tells whether a child view
 * belongs to a key.
 */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page for position to container and returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page of object from container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);
}
