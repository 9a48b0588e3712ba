/*
 * Opens a dialog listing ReportZarplataActivity's banks. When banks is non-empty it inflates the
 * modal list layout and attaches a BankAdapter over those banks to a vertical RecyclerView with
 * dividers. The RecyclerView and the created dialog are kept in the activity's bankRecycler and
 * bankDialog fields so the activity can reach them. Each click builds a fresh dialog and
 * overwrites both fields.
 */
package org.belneno.Admin_frm;

import androidx.recyclerview.widget.DividerItemDecoration;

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
        // Null or empty banks means there is nothing to pick, so the click is ignored.
        if (activity.banks == null || activity.banks.isEmpty())
        {
            return;
        }
        
        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.modal_sceta_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(dialogView);
        EditText input = dialogView.findViewById(R.id.input_text);
        this.activity.bankRecycler = dialogView.findViewById(R.id.lv_scet);
        // setHasFixedSize tells the RecyclerView that changes to its items won't change its own
        // size, so it can skip relaying itself out on each change.
        this.activity.bankRecycler.setHasFixedSize(true);
        this.activity.bankRecycler.setLayoutManager(new LinearLayoutManager(this.activity));
        this.activity.bankRecycler.setAdapter(activity.new BankAdapter(activity.banks));
        this.activity.bankRecycler.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        this.activity.bankDialog = builder.create();
        this.activity.bankDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.activity.bankDialog.show();
    }
}
