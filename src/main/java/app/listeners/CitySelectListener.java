/*
 * Writes the chosen city's id and title from the activity's citySpin array straight into the
 * activity's fields, where the address save can read them.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import org.belneno.AddressActivity;

/** A city chosen on the address screen: kept until the address is saved. */
public final class CitySelectListener implements AdapterView.OnItemSelectedListener {
    public final AddressActivity activity;

    public CitySelectListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes citySpin directly, so the spinner must list exactly that
        // array in the same order.
        activity.mSelectedCity = activity.citySpin[position].id;
        activity.mStringCity = activity.citySpin[position].title;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
