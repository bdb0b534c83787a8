package com.melnelin.myfood.classes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {
	private View emptyView;

	private final RecyclerView.c_2 adapterDataObserver = new RecyclerView.c_2() {
		@Override
		public void a() {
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
	public void setAdapter(RecyclerView.a_2 adapter) {
		// Detach from the old adapter first, or its changes would keep calling updateEmptyView
		// after the swap.
		RecyclerView.a_2 oldAdapter = getAdapter();
		if (oldAdapter != null) {
			oldAdapter.b(adapterDataObserver);
		}

		super.setAdapter(adapter);

		if (adapter != null) {
			adapter.a(adapterDataObserver);
		}

		updateEmptyView();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
		updateEmptyView();
	}

	/**
	 * Does nothing until both emptyView and an adapter are set, which is why both setters call it.
	 * With zero items, emptyView is shown and the list is hidden.
	 */
	void updateEmptyView() {
		if (emptyView != null && getAdapter() != null) {
			final boolean showEmptyView = getAdapter().a() == 0;
			emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
			setVisibility(showEmptyView ? GONE : VISIBLE);
		}
	}
}
