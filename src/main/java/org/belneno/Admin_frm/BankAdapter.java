/*
 * Shows BankInfo rows, with name and account, in a RecyclerView and highlights one selected row
 * with a separate background drawable. A tap or a long tap on a row stores its position as
 * selected and passes that position and its BankInfo to the matching listener field. Both listener
 * fields are called without a null check, so they must be set before the first tap. Selecting a
 * row does not refresh the adapter, so the highlight moves only when the owner rebinds the rows.
 */
package org.belneno.Admin_frm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.belneno.R;

import android.view.LayoutInflater;

import model.BankInfo;

public final class BankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public BankItemClickListener itemClickListener;
	public BankItemLongClickListener itemLongClickListener;
	/**
	 * -1 means no row is selected; onBindViewHolder compares this value with each bound position.
	 */
	public int selectedPosition=-1;
	public Context context;
	public ArrayList<BankInfo> banks;

	public BankAdapter(Context context, ArrayList<BankInfo> banks) {
		this.context=context;
		this.banks=banks;
	}

	@Override
	public int getItemCount() {
		return banks.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

		// onCreateViewHolder ignores viewType and always returns a BankViewHolder, so this check
		// passes for every row the adapter creates.
		if (holder instanceof BankViewHolder){
			final BankInfo bank=banks.get(position);
			BankViewHolder bankViewHolder = (BankViewHolder)holder;
			bankViewHolder.nameView.setText(bank.name);
			bankViewHolder.scetView.setText(bank.account);
			
			// Both branches set a background, so a recycled view that was highlighted for another
			// position is reset.
			if (selectedPosition==position) 
				bankViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector_sel));
	    	else 
				bankViewHolder.rowLayout.setBackground(context.getResources().getDrawable(R.drawable.bn_selector));

		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);
		return (new BankViewHolder(v));
	}

	public final class BankViewHolder extends RecyclerView.ViewHolder {

		public TextView nameView;
		public TextView scetView;
		public LinearLayout rowLayout;

		public BankViewHolder(View v) {
			super(v);
			nameView =v.findViewById(R.id.tvName);
			scetView =v.findViewById(R.id.tvScet);
			rowLayout=v.findViewById(R.id.list_banks);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The position is read at click time rather than captured at bind time, so it
                	// follows rows inserted or removed since binding.
                	selectedPosition = getAdapterPosition();
                	itemClickListener.onItemClick(getAdapterPosition(), banks.get(getAdapterPosition()));
                }

            });
            
            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                	selectedPosition = getAdapterPosition();
                	itemLongClickListener.onItemLongClick(getAdapterPosition(), banks.get(getAdapterPosition()));
                	// Returning false marks the long press as not consumed, so Android may also
                	// deliver an ordinary click when the finger lifts.
                	return false;
                }
            });
		}
	}

	/**
	 * Implemented by the owner and stored in itemClickListener; it receives the adapter position
	 * and the bank at that position.
	 */
	public interface BankItemClickListener {
		void onItemClick(int position, BankInfo bank);
	}

	/**
	 * Stored in itemLongClickListener and called on a long press, with the same arguments as a
	 * tap.
	 */
	public interface BankItemLongClickListener {
		void onItemLongClick(int position, BankInfo bank);
	}
}
