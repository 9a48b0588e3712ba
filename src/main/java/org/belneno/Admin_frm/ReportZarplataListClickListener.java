package org.belneno.Admin_frm;

import adapters.OrderAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;

public final class ReportZarplataListClickListener implements View.OnClickListener
{
    public final ReportZarplataActivity activity;

    public ReportZarplataListClickListener(ReportZarplataActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if (activity.payEntries == null || activity.payEntries.isEmpty())
        {
            return;
        }
        
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.modal_sceta_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(dialogView);
        EditText input = (EditText)dialogView.findViewById(R.id.input_text);
        this.activity.payList = (RecyclerView)dialogView.findViewById(R.id.lv_scet);
        OrderAdapter.prepareList(0, this.activity.payList);
        this.activity.payList.setLayoutManager(new LinearLayoutManager());
        this.activity.payList.setAdapter(activity.new PayAdapter(activity.payEntries));
        this.activity.payList.i(new androidx.recyclerview.widget.q(activity));
        this.activity.payDialog = builder.create();
        this.activity.payDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.activity.payDialog.show();
    }
}
