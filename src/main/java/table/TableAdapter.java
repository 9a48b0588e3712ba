/*
 * Supplies a fixed-header table view with counts, sizes and cells. Row -1 is the header row and
 * column -1 is the first column, so the corner cell (-1, -1) shows firstHeader. The caller fills
 * the public lists and binders, and changing them notifies nobody here; observable only holds the
 * observers the view registers.
 */
package table;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// The payments table's adapter (OplataTableActivity): a fixed first header, the header row, the first column,
// the body and the section rows, each cell a TextView; a click on a cell goes to the binder of its part.
public class TableAdapter implements com.inqbarna.tablefixheaders.adapters.TableAdapter {

    /** Called with a cell's item and view when the cell is clicked. */
    public interface ViewBinder<T, V> {
        void bind(T data, V view);
    }

    public final Context context;
    public final DataSetObservable observable = new DataSetObservable();
    public String firstHeader = "";
    public List<String> header = new ArrayList<>();
    public List<TableRow> firstBody = new ArrayList<>();
    public List<TableRow> body = new ArrayList<>();
    public List<TableRow> section = new ArrayList<>();
    public ViewBinder firstHeaderBinder, headerBinder, firstBodyBinder, bodyBinder, sectionBinder;

    public TableAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    @Override
    public int getRowCount() {
        // getView reads firstBody at the same indexes, so firstBody needs at least body.size()
        // rows or the first column throws IndexOutOfBoundsException.
        return body.size();
    }

    @Override
    public int getColumnCount() {
        // The first column is not counted, and TableRow.cell gives col7 for every column above 4,
        // so six headers show col2..col7 once each.
        return header.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        final Object item;
        final ViewBinder binder;
        if (row == -1) {
            item = column == -1 ? firstHeader : header.get(column);
            binder = column == -1 ? firstHeaderBinder : headerBinder;
            cell.setText((String) item);
        } else {
            // The item is the whole TableRow, and that is what the binder receives; the text comes
            // from cell(-1), which is col1, or from cell(column).
            item = column == -1 ? firstBody.get(row) : body.get(row);
            binder = column == -1 ? firstBodyBinder : bodyBinder;
            cell.setText(((TableRow) item).cell(column));
        }
        // The listener is set on every call so that a reused view never keeps the previous cell's
        // item; with no binder, a click does nothing.
        cell.setOnClickListener(v -> {
            if (binder != null) binder.bind(item, v);
        });
        return cell;
    }

    @Override
    public int getWidth(int column) {
        return dp(column == -1 ? 90 : 80);
    }

    @Override
    public int getHeight(int row) {
        return dp(row == -1 ? 48 : 36);
    }

    @Override
    public int getItemViewType(int row, int column) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private int dp(int value) {
        // Rounds to whole pixels: a 36 dp row at density 1.5 gives 54 px, and the 90 dp first
        // column at 2.0 gives 180 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
