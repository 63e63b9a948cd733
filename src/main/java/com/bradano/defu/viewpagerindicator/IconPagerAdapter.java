/*
 * Contract for a pager adapter that supplies a page count and an icon resource id for each page
 * index.
 */
package com.bradano.defu.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
