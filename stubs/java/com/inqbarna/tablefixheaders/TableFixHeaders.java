// Stand-in for InQBarna's TableFixHeaders library (com.inqbarna.tablefixheaders), which no registry here serves:
// a table with a fixed header row and first column. This one lays every cell out at once (no scrolling, no recycling).
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.inqbarna.tablefixheaders.adapters.TableAdapter;

public class TableFixHeaders extends LinearLayout {
    private TableAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(TableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = -1; row < adapter.getRowCount(); row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = -1; column < adapter.getColumnCount(); column++) {
                // convertView is always null here and getItemViewType and getViewTypeCount are
                // never called, so the adapter must build every cell anew on each change, unlike
                // the library's table, which hands back recycled cells by type.
                line.addView(adapter.getView(row, column, null, line),
                        new LinearLayout.LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
            }
            addView(line);
        }
    }
}
