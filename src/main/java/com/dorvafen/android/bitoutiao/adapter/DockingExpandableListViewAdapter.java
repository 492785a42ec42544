/*
 * Expandable list adapter that forwards every count, item and view call to an
 * IDockingAdapterDataSource. It also answers the docking list view's question of how the floating
 * header should look for a given top row. Ids are plain positions and hasStableIds is false.
 * setmData swaps the source and notifies the list. The adapter keeps the list view it serves
 * because getDockingState reads that view's expansion state.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dorvafen.android.bitoutiao.controller.IDockingController;
import com.dorvafen.android.bitoutiao.widget.DockingExpandableListView;

/**
 * Hands the data source to the list and tells the list how its docking header stands.
 */
public class DockingExpandableListViewAdapter extends BaseExpandableListAdapter implements IDockingController {
    private final DockingExpandableListView mListView;
    /**
     * Read at call time by every forwarding method, so it must be non-null whenever the list asks
     * for data.
     */
    private IDockingAdapterDataSource mData;

    public DockingExpandableListViewAdapter(Context context, DockingExpandableListView listView, IDockingAdapterDataSource data) {
        mListView = listView;
        mData = data;
    }

    public void setmData(IDockingAdapterDataSource data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.getGroupCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.getChildCount(groupPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.getGroup(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.getChild(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is consistent only because hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return mData.getGroupView(groupPosition, isExpanded, convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return mData.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Hidden above the first group; docked on a group's last child, where the next group's header
     * pushes it up; docking anywhere else in an expanded group.
     */
    @Override
    public int getDockingState(int groupPosition, int childPosition) {
        // A negative group position or an empty list shows no header.
        if (groupPosition < 0 || getGroupCount() == 0) {
            return DOCKING_HEADER_HIDDEN;
        }
        // A negative child position means the top row is a group header itself. If that group is
        // collapsed, there are no children for the header to dock over.
        if (childPosition < 0 && !mListView.isGroupExpanded(groupPosition)) {
            return DOCKING_HEADER_HIDDEN;
        }
        // Example: a group with 3 children is DOCKED when child 2 is at the top, so the view can
        // let the next header push it up. An expanded group with no children also lands here,
        // since -1 equals 0 - 1.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return DOCKING_HEADER_DOCKED;
        }
        return DOCKING_HEADER_DOCKING;
    }
}
