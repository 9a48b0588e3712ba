/*
 * Keeps the picked country's id and title on AddressActivity, then asks the server for that
 * country's regions.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import org.belneno.AddressActivity;

/** A country chosen on the address screen: kept, and its regions asked for. */
public final class CountrySelectListener implements AdapterView.OnItemSelectedListener {
    public final AddressActivity activity;

    public CountrySelectListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes countrySpin directly, so the array has to line up with the spinner
        // adapter's rows.
        activity.mSelectedCountry = activity.countrySpin[position].id;
        activity.mStringCountry = activity.countrySpin[position].title;
        activity.requestRegions();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
