/*
 * Contract for a two-level data source of groups and their children, addressed by group and child
 * position, which supplies both the data objects and reusable row views.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface IDockingAdapterDataSource {
    Object getChild(int groupPosition, int childPosition);

    int getChildCount(int groupPosition);

    View getChildView(int groupPosition, int childPosition, boolean bLastChild, View convertView, ViewGroup parent);

    Object getGroup(int groupPosition);

    int getGroupCount();

    View getGroupView(int groupPosition, boolean bExpanded, View convertView, ViewGroup parent);
}
