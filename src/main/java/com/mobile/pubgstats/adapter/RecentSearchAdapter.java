/*
 * Shows each name as the text of one row and gives every row the same click listener, set once
 * through setOnItemClickListener; the listener tells rows apart by their tag. The list is kept by
 * reference, not copied, so a caller that changes it through getItems must notify the adapter for
 * the rows to follow.
 */
package com.mobile.pubgstats.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.pubgstats.R;

import java.util.ArrayList;

/**
 * The recent player names; each item view carries its name as its tag.
 */
public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.Holder> {

	private final ArrayList<String> items;
	private View.OnClickListener onItemClickListener;

	public RecentSearchAdapter(ArrayList<String> items) {
		this.items = items;
	}

	public ArrayList<String> getItems() {
		return items;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_recent_search, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		String name = items.get(position);
		((TextView) holder.itemView).setText(name);
		holder.itemView.setTag(name);
		holder.itemView.setOnClickListener(onItemClickListener);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public static class Holder extends RecyclerView.ViewHolder {

		public Holder(View itemView) {
			super(itemView);
		}
	}
}
