/*
 * TableAdapter binder for TableRow data whose bind leaves each view untouched.
 */
package app.handlers;

import android.view.View;

import table.TableAdapter;
import table.TableRow;

public final class StringViewBinder implements TableAdapter.ViewBinder<TableRow, View> {
    @Override
    public void bind(TableRow data, View view) {
        // Nothing to bind.
    }
}
