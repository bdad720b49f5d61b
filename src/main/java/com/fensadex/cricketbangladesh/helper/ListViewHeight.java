/*
 * Measures every row of a ListView or ExpandableListView off screen and fixes the list's layout
 * height to the sum of the rows plus the dividers between them, so the list shows all its rows at
 * once. Both measuring methods use the same width spec and hand their total to setHeight, which
 * writes the layout params; setListViewHeight only forwards to the plain-list version.
 */
package com.fensadex.cricketbangladesh.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list to all its rows, so that it shows whole inside a scrolling screen.
 */
public class ListViewHeight {

    public static void setListViewHeight(ListView listView) {
        setListViewHeightBasedOnItems(listView);
    }

    public static void setListViewHeightBasedOnItems(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows are measured no wider than the screen and with an UNSPECIFIED height, so each one
        // reports the full height its content needs instead of a height limited by the list.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // already on screen are not reused for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        // n rows have n - 1 dividers, and Math.max keeps an empty adapter at 0. Example: rows of
        // 100, 120 and 80 px with 2 px dividers give 300 + 2 * 2 = 304.
        setHeight(listView, height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
    }

    public static void setExpandableListViewHeight(ExpandableListView listView) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0, rows = 0;
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Every group row is counted, but children only while their group is expanded, so the
            // height must be computed again after a group expands or collapses.
            View group = adapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
            group.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += group.getMeasuredHeight();
            rows++;
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                    View child = adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, listView);
                    child.measure(width, View.MeasureSpec.UNSPECIFIED);
                    height += child.getMeasuredHeight();
                    rows++;
                }
            }
        }
        // Example: two groups, the first expanded with 2 children, give 4 rows and therefore 3
        // dividers.
        setHeight(listView, height + listView.getDividerHeight() * Math.max(rows - 1, 0));
    }

    private static void setHeight(ListView listView, int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list must already have layout params, which means it sits in a parent; otherwise
        // this line throws a NullPointerException.
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
