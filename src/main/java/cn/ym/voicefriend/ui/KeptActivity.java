/*
 * Shows two icon tabs in a ViewPager with a tab indicator, their titles read from the tab_titles
 * array and icons from a fixed pair. The opening tab follows the user's sex from UserManager:
 * value 2 opens tab 0 and every other value tab 1.
 */
package cn.ym.voicefriend.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;

import cn.ym.voicefriend.R;
import cn.ym.voicefriend.common.UserManager;

public class KeptActivity extends BaseActivity {
    private static final int[] tabIcons = {R.drawable.ic_fans, R.drawable.ic_idol};
    /**
     * Static yet reloaded on each onCreate, so it holds the last created instance's strings.
     */
    private static String[] tabTitles;

    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_tabs);
      tabTitles = getResources().getStringArray(R.array.tab_titles);
      ViewPager pager = (ViewPager)findViewById(R.id.pager);
      pager.setAdapter(new KeptPagerAdapter(this, tabTitles, tabIcons));
      TabPageIndicator indicator = (TabPageIndicator)findViewById(R.id.titles);
      indicator.setViewPager(pager);
      UserManager um=UserManager.getInstance(getApplication());
      if(um.getSex()==2)
    	  indicator.setCurrentItem(0);
      else
    	  indicator.setCurrentItem(1);
    } 
}
