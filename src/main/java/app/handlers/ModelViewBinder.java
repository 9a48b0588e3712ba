package app.handlers;

import binding.RowAdapter;
import rows.RowModel;
import rows.RowView;

public final class ModelViewBinder implements RowAdapter.ViewBinder<RowModel, RowView> {
    @Override
    public void bind(RowModel data, RowView view) {
        // Nothing to bind.
    }
}
