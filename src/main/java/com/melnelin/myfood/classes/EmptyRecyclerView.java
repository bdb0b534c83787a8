/*
 * RecyclerView that switches between itself and a separate empty view. When the attached adapter
 * has zero items, the empty view is shown and the list is hidden; otherwise it is the reverse. An
 * observer registered on the current adapter re-checks the count after changes, inserts and
 * removes.
 */
package com.melnelin.myfood.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
	private View emptyView;

	private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			updateEmptyView();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			updateEmptyView();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			updateEmptyView();
		}
	};

	public EmptyRecyclerView(Context context) {
		super(context);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(RecyclerView.Adapter adapter) {
		// Unregister from the outgoing adapter first so that its later changes no longer toggle
		// this view.
		RecyclerView.Adapter oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
		}

		super.setAdapter(adapter);

		if (adapter != null) {
			adapter.registerAdapterDataObserver(adapterDataObserver);
		}

		updateEmptyView();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		updateEmptyView();
	}

	void updateEmptyView() {
		// Nothing changes until both an empty view and an adapter are set, and either setter
		// re-runs this check.
		if (emptyView != null && getAdapter() != null) {
			final boolean showEmptyView = getAdapter().getItemCount() == 0;
			emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
			setVisibility(showEmptyView ? GONE : VISIBLE);
		}
	}
}
