/*
 * TableAdapter binder for String data whose bind leaves each view unchanged.
 */
package app.handlers;

import android.view.View;

import table.TableAdapter;

public final class ModelViewBinder implements TableAdapter.ViewBinder<String, View> {
    @Override
    public void bind(String data, View view) {
        // Nothing to bind.
    }
}
