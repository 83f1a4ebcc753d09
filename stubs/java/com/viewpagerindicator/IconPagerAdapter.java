/*
 * Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator:library, served only as
 * an apklib source that does not compile against API 35): a pager adapter that also gives an icon per page.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
