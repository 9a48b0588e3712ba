// Stand-in for InQBarna's TableFixHeaders library (com.inqbarna.tablefixheaders), which no registry here serves:
// the adapter contract of the table view, with only the members the app's table adapter implements.
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    /** Body rows; row -1 is the fixed header row. */
    int getRowCount();

    /** Body columns; column -1 is the fixed first column. */
    int getColumnCount();

    View getView(int row, int column, View convertView, ViewGroup parent);

    int getWidth(int column);

    int getHeight(int row);

    int getItemViewType(int row, int column);

    int getViewTypeCount();
}
