// Stand-in for com.allen.expandablelistview.SwipeMenuExpandableCreator (expandable swipe-menu list library):
// fills the menu of a new group row or child row.
package com.allen.expandablelistview;

import com.baoyz.swipemenulistview.SwipeMenu;

public interface SwipeMenuExpandableCreator {

    void createGroup(SwipeMenu menu);

    void createChild(SwipeMenu menu);
}
