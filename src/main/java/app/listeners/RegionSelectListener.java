/*
 * On each region pick, stores the region's id and title in the AddressActivity's fields and then
 * asks the activity to load cities.
 */
package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import org.belneno.AddressActivity;

/** A region chosen on the address screen: kept, and its cities asked for. */
public final class RegionSelectListener implements AdapterView.OnItemSelectedListener {
    public final AddressActivity activity;

    public RegionSelectListener(AddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes regionSpin, so that array and the spinner's rows must match one to
        // one.
        activity.mSelectedRegion = activity.regionSpin[position].id;
        activity.mStringRegion = activity.regionSpin[position].title;
        // Called last, so requestCities sees the new region's fields already set.
        activity.requestCities();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
