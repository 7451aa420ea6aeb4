/*
 * Binds each StreamItem title into the platform's one-line list row, whose root is a TextView as
 * the cast needs. A tap starts LiveStreamActivity with an intent IntentHelper builds from the
 * item's url. It borrows RecentSearchAdapter.Holder, which only wraps the item view.
 */
package com.mobile.pubgstats.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.pubgstats.model.StreamItem;
import com.mobile.pubgstats.ui.IntentHelper;
import com.mobile.pubgstats.ui.LiveStreamActivity;

import java.util.ArrayList;

/**
 * The live streams by title; tapping one opens it in LiveStreamActivity.
 */
public class StreamAdapter extends RecyclerView.Adapter<RecentSearchAdapter.Holder> {

	private final ArrayList<StreamItem> streams;

	public StreamAdapter(ArrayList<StreamItem> streams) {
		this.streams = streams;
	}

	@Override
	public RecentSearchAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecentSearchAdapter.Holder(LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_1, parent, false));
	}

	@Override
	public void onBindViewHolder(RecentSearchAdapter.Holder holder, int position) {
		final StreamItem stream = streams.get(position);
		((TextView) holder.itemView).setText(stream.title);
		// A new listener on every bind captures this position's item, so a recycled row opens the
		// stream it shows now, not the one it showed first.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(IntentHelper.createIntent(v.getContext(), stream.url, LiveStreamActivity.class));
			}
		});
	}

	@Override
	public int getItemCount() {
		return streams.size();
	}
}
