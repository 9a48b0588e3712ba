package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import app.model.SpinnerItem;

import org.belneno.R;

/**
 * Spinner adapter over a fixed SpinnerItem array. getCount, getItem and both view methods all read
 * the array passed to the constructor.
 */
public final class ItemSpinnerAdapter extends ArrayAdapter {
    public LayoutInflater inflater;    // Инфлатор
    public Context context;            // Контекст
    public SpinnerItem items[];               // Массив данных

    /**
     * Конструктор
     * @param context  Контекст
     * @param objects  массив элементов
     */
    public ItemSpinnerAdapter(@NonNull Context context, SpinnerItem[] objects) {
        // The layout given to super is not what appears on screen, because getView and
        // getDropDownView build their own views.
        super(context, android.R.layout.simple_spinner_item, objects);
        this.inflater = LayoutInflater.from(context);
        this.context  = context;
        this.items    = objects;
    }

    /**
     * Количество элементов в списке
     * @return int
     */
    @Override
    public int getCount() {
        return this.items.length;
    }

    /**
     * View в выпадающем списке
     * @param position    позиция в списке
     * @param convertView view списка
     * @param parent      родительский ViewGroup
     * @return            View
     */
    @NonNull
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Each drop-down row shows both title and id from item_spinner; the closed spinner in
        // getView shows the title only.
        final View result = inflater.inflate(R.layout.item_spinner, null);

        TextView titleView = result.findViewById(R.id.sTitle);
        TextView idView    = result.findViewById(R.id.sId);

        titleView.setText(items[position].title);
        idView.setText(items[position].id);

        return result;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    /**
     * Item ids are just positions, so they change if the array order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * View отображаемое в спинере
     * @param position    позиция объекта
     * @param convertView view объекта
     * @param parent      родительский ViewGroup
     * @return            View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TextView result = new TextView(context);
        result.setText(items[position].title);
        return result;
    }

}
