// Stand-in for the SwipeMenuListView library's SwipeMenuCreator: written from this app's calls.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
