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
import androidx.recyclerview.widget.q;

import h.d_2;

import app.adapter.FilialAdapter;

import java.util.ArrayList;

import me.m_2;

import transition.TransitionUtils;

import prefs.PrefsProvider;

import model.FilialItem;

import lang.LanguageWrapper;

import org.belneno.R;

public class FilialActivity extends d_2 {
    public Toolbar toolbar;
    public SharedPreferences prefs;
    public String filialId,initialFilialId, filialName, filialTitle;
    public final ArrayList<FilialItem> filials = new ArrayList<>();
    @Override public final void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageWrapper.wrap(base));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
        setExitSharedElementCallback(new m_2());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filial);
        postponeEnterTransition();
        getWindow().setSharedElementEnterTransition(TransitionUtils.create());
        getWindow().setSharedElementReturnTransition(TransitionUtils.create());
        prefs = PrefsProvider.get(this);
        prefs.getString("userid", "0");
        filialId = prefs.getString("filial_id", "0");
        initialFilialId = filialId;
        filialName = prefs.getString("filial_name", getString(R.string.str_guandzhou));
        filialTitle = prefs.getString("filial_title", "Guangzhou");
        prefs.getString("mylng", "en");

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        H(toolbar);

        setTitle(getString(R.string.str_filials));

        filials.add(new FilialItem(getString(R.string.str_guandzhou),
                R.drawable.ic_cn, filialId.equals("0") ? "1" :"","0"));
        filials.add(new FilialItem(getString(R.string.str_moscow), R.drawable.ic_ru,
                filialId.equals("2") ? "1" :"","2"));

        RecyclerView rvFilial = findViewById(R.id.rv_filial);
        FilialAdapter filialAdapter = new FilialAdapter(filials);
        rvFilial.setLayoutManager(new LinearLayoutManager());
        rvFilial.i(new q(rvFilial.getContext()));
        rvFilial.setAdapter(filialAdapter);
        filialAdapter.clickListener = new FilialClickListener(this);
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public final void onResume() {
        super.onResume();
        startPostponedEnterTransition();
    }

    @Override public final void onPause() {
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
