package app.handlers;

import binding.RowAdapter;
import rows.RowView;

public final class StringViewBinder implements RowAdapter.ViewBinder<String, RowView> {
    @Override
    public void bind(String data, RowView view) {
        // Nothing to bind.
    }
}
