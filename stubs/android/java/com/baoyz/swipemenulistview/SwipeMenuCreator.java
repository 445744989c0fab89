// Replacement (stubs/): SwipeMenuListView's SwipeMenuCreator, written from the app's calls; fills in a row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
