/*
 * Supplies the buttons of a tab strip: each is titled from mTitles and sized to an equal share of
 * the stored display width.
 */
package com.pritero.showvideo.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import cn.ym.R;

import com.pritero.showvideo.util.SharePreferenceSave;

public class ScrollingTabsAdapter implements TabsAdapter {
    private Activity mContext;
    private int screenWight=320;
    private String[] mTitles = new String[] {
            "常用礼物",
            "幸运礼物",
    };

    public ScrollingTabsAdapter (Activity context) {
        mContext = context;
    }

    @Override
    public View getView(int position) {
        Button tab = (Button) mContext.getLayoutInflater().inflate(R.layout.tab_scrolling, null);
        initLayoutParams(tab);
        // Positions beyond the titles get a button with no text.
        if (position < mTitles.length) {
            tab.setText(mTitles[position]);
        }
        return tab;
    }
	private void initLayoutParams(Button params) {
		SharePreferenceSave sharePreferenceSave=SharePreferenceSave.getInstance(mContext);
		 screenWight=sharePreferenceSave.getIntSharePreference("displayWidth");
		 // Width is the "displayWidth" preference divided by the title count, e.g. 720 / 2 = 360
		 // px per tab; the 320 default is overwritten on every call.
		 params.setWidth(screenWight/mTitles.length);
	}
}
