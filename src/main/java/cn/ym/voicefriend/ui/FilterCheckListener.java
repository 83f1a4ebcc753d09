/*
 * Applies the nearby-list filter stored in the checked button's tag, then reloads from the first
 * page and closes the filter panel.
 */
package cn.ym.voicefriend.ui;

import android.widget.RadioGroup;

/**
 * A filter of the nearby list, read from the checked button's tag "filterKey,categoryId,radius";
 * the list reloads from the first page.
 */
class FilterCheckListener implements RadioGroup.OnCheckedChangeListener {
	private final NearbyListActivity activity;

	FilterCheckListener(NearbyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// -1 arrives when the group is cleared, and then there is no tag to read.
		if (checkedId == -1)
			return;
		// The -1 limit keeps empty fields: "a,,1" splits into "a", "" and "1", so filter[2] exists
		// even when the category is empty.
		String[] filter = ((String) group.findViewById(checkedId).getTag()).split(",", -1);
		activity.filterKey = filter[0];
		activity.categoryId = filter[1];
		activity.searchRadius = Integer.parseInt(filter[2]);
		activity.isFirstPage = true;
		activity.isRefreshing = true;
		activity.loadNearbyList();
		activity.hideFilter();
	}
}
