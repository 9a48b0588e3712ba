/*
 * Shows client records in a RecyclerView and turns a tap on a row into a selection that it pushes
 * straight into the hosting OptovikiActivity. Each row shows the record's third, second and fifth
 * fields. The row at selectedPosition gets the highlighted background. A tap stores the position,
 * calls the click listener, refreshes the activity's adapter and saves the client's id, name and
 * debt into the activity's preferences. A long press makes the same selection and then opens
 * OplataTableActivity for that client. The context passed in must be an OptovikiActivity, since
 * both row handlers cast it.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.handlers.FiveFieldRecord;

import java.util.ArrayList;

import org.belneno.R;

public final class ClientAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<FiveFieldRecord> clients;
    public OnClientClickListener itemClickListener;
    public OnClientLongClickListener itemLongClickListener;
    public Context context;
    
    /**
     * Adapter position of the highlighted row. -1 matches no position, so no row is highlighted
     * until the first tap.
     */
    public int selectedPosition = -1; // Нет выбранного пункта

    public interface OnClientClickListener {
        void onClick(FiveFieldRecord item, int position);

    }

    public interface OnClientLongClickListener {
        void onLongClick(FiveFieldRecord item, int position);

    }

    /**
     * Keeps the given list by reference, so later changes to it show after a notify call. The
     * context supplies resources and is cast to OptovikiActivity by the row handlers.
     */
    public ClientAdapter(Context context, ArrayList<FiveFieldRecord> clientsList) {
        this.clients = clientsList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_klients_admin, parent, false);
        return new ClientViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ClientViewHolder) {
            final FiveFieldRecord client = clients.get(position);
            ClientViewHolder clientViewHolder = (ClientViewHolder) holder;
            clientViewHolder.nameView.setText(client.third);
            clientViewHolder.emailView.setText(client.second);
            clientViewHolder.debtView.setText(client.fifth);

            // Both branches set the background because holders are reused. A row recycled from the
            // selected one would otherwise keep the highlight.
            if (selectedPosition == position) {
                clientViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector_sel));
            } else {
                clientViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector));
            }
        }
    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    public final class ClientViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView emailView;
        public TextView debtView;
        public LinearLayout rowLayout;
        public ClientViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvName);
            emailView = view.findViewById(R.id.tvEmail);
            debtView = view.findViewById(R.id.tvDolg);
            rowLayout = view.findViewById(R.id.list_row_klients);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return; // the row is being laid out anew
                    // Stored before the activity's adapter is refreshed below, so the rebind reads
                    // the new value when it picks each row's background.
                    selectedPosition = getAdapterPosition();
                    int itemPosition = getAdapterPosition();
                    FiveFieldRecord client = clients.get(getAdapterPosition());
                    OptovikiActivity activity = (OptovikiActivity) context;
                    // itemClickListener starts null and must be assigned before the first tap.
                    itemClickListener.onClick(client, itemPosition);
                    activity.selectedClient = itemPosition;
                    activity.adapter.notifyDataSetChanged();
                    activity.moreKlientsItem.setVisible(true);
                    activity.klientId = client.first;
                    activity.infoText.setText(client.second + "\n" + client.fourth);
                    // The client id, the activity's pokup value, the name and the debt are written
                    // with apply(), which commits asynchronously. Each tap overwrites the same
                    // keys, so they always describe the last tapped client.
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putString("klientId", activity.klientId);
                    editor.putString("pokup", activity.pokup);
                    editor.putString("klient_name", client.third);
                    editor.putString("all_dolg", client.fifth);
                    editor.apply();
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A row with no adapter position returns false, which leaves the long press
                    // unconsumed.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                    selectedPosition = getAdapterPosition();
                    int itemPosition = getAdapterPosition();
                    FiveFieldRecord client = clients.get(getAdapterPosition());
                    OptovikiActivity activity = (OptovikiActivity) context;
                    itemLongClickListener.onLongClick(client, itemPosition);
                    activity.selectedClient = itemPosition;
                    activity.adapter.notifyDataSetChanged();
                    // With FLAG_ACTIVITY_CLEAR_TOP, if OplataTableActivity is already in the task,
                    // the activities above it are closed and it receives this intent instead of a
                    // new copy being stacked.
                    Intent intent = new Intent(activity, OplataTableActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("userId", client.first);
                    intent.putExtra("title_str", client.third);
                    intent.putExtra("pokup", activity.pokup);
                    activity.startActivity(intent);
                    return true; // the long press is consumed: no click follows it
                }
            });
        }
    }
}
