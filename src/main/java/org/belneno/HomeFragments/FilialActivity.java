/*
 * Lets the user pick a filial from a two-row list. onCreate reads the current filial_id from
 * preferences, marks the matching FilialItem and hands the list to FilialAdapter, whose clicks go
 * to a FilialClickListener holding this activity. The id read at start is kept in initialFilialId.
 * If filialId differs when the screen pauses, a "ChenchFilial" broadcast on the
 * "belneno.MainActivity" action carries the new id and name. The screen opens and closes with a
 * Material container transform.
 */
package org.belneno.HomeFragments;

import callbacks.FilialClickListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.FilialAdapter;

import java.util.ArrayList;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import prefs.PrefsProvider;

import app.model.FilialItem;

import locale.LocaleHelper;

import org.belneno.R;

public class FilialActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public SharedPreferences prefs;
    /**
     * onPause compares initialFilialId, fixed in onCreate, with the public filialId to decide
     * whether anything changed.
     */
    public String filialId,initialFilialId, filialName, filialTitle;
    public final ArrayList<FilialItem> filials = new ArrayList<>();
    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        // Transition features must be requested before super.onCreate and setContentView, or the
        // window rejects them.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        // Shared elements are drawn in the view hierarchy instead of the window overlay while the
        // container transform runs.
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filial);
        // The enter transition waits until onResume calls startPostponedEnterTransition.
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        getWindow().setSharedElementReturnTransition(new MaterialContainerTransform().addTarget(android.R.id.content));
        prefs = PrefsProvider.get(this);
        prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        initialFilialId = filialId;
        // Defaults apply when no filial has been saved yet: the Guangzhou string resource and the
        // title "Guangzhou".
        filialName = prefs.getString("filial_name", getString(R.string.str_guandzhou));
        filialTitle = prefs.getString("filial_title", "Guangzhou");
        prefs.getString("mylng", "en");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.str_filials));

        // The third argument is "1" for the row matching the stored filial and empty otherwise,
        // and the last is the row's id. Example: a stored filial_id of "2" marks only the second
        // row, and any id other than "0" or "2" marks neither.
        filials.add(new FilialItem(getString(R.string.str_guandzhou),
                R.drawable.ic_cn, filialId.equals("0") ? "1" :"","0"));
        filials.add(new FilialItem(getString(R.string.str_moscow), R.drawable.ic_ru,
                filialId.equals("2") ? "1" :"","2"));

        RecyclerView rvFilial = findViewById(R.id.rv_filial);
        FilialAdapter filialAdapter = new FilialAdapter(filials);
        rvFilial.setLayoutManager(new LinearLayoutManager(this));
        rvFilial.addItemDecoration(new DividerItemDecoration(rvFilial.getContext(), DividerItemDecoration.VERTICAL));
        rvFilial.setAdapter(filialAdapter);
        filialAdapter.listener = new FilialClickListener(this);
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows only the close icon.
     */
    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // finishAfterTransition plays the return container transform before the activity
            // finishes.
            finishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public final void onResume() {
        super.onResume();
        startPostponedEnterTransition();
    }

    @Override public final void onPause() {
        // Checked in onPause, so the change is announced however the screen is left; an unchanged
        // id sends nothing.
        if (!initialFilialId.equals(filialId)){
            Intent intentSave = new Intent("belneno.MainActivity");
            intentSave.putExtra("action", "ChenchFilial");
            intentSave.putExtra("filial_id", filialId);
            intentSave.putExtra("filial_name", filialName);
            getApplicationContext().sendBroadcast(intentSave);
        }
        super.onPause();
    }
}
