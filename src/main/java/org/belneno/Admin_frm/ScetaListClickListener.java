/*
 * Opens a dialog that lists ScetaActivity's target banks. With a non-empty targetBanks list it
 * inflates the modal list layout and wires a TargetBankAdapter over those banks into a vertical
 * RecyclerView with dividers. It stores the RecyclerView and the new dialog in the activity's
 * bankList and bankDialog fields. A new dialog is built on every click, replacing the references
 * from the previous one.
 */
package org.belneno.Admin_frm;


import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.belneno.R;

public final class ScetaListClickListener implements View.OnClickListener
{
    public final ScetaActivity activity;

    public ScetaListClickListener(ScetaActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // Without target banks there is nothing to show, so no dialog is created.
        if (activity.targetBanks == null || activity.targetBanks.isEmpty()) {
            return;
        }

        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.modal_sceta_list, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setView(dialogView);
        EditText input = dialogView.findViewById(R.id.input_text);
        this.activity.bankList = dialogView.findViewById(R.id.lv_scet);
        this.activity.bankList.setHasFixedSize(true);
        this.activity.bankList.setLayoutManager(new LinearLayoutManager(activity));
        this.activity.bankList.setAdapter(activity.new TargetBankAdapter(activity.targetBanks));
        this.activity.bankList.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        this.activity.bankDialog = builder.create();
        this.activity.bankDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.activity.bankDialog.show();
    }
}
