/*
 * Delays autocomplete filtering until typing pauses. Each call to performFiltering shows the
 * optional loading indicator and reschedules one handler message, so only the last text entered
 * within the delay is filtered. onFilterComplete hides the indicator again when results arrive.
 */
package com.melnelin.myfood.customViews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

public class DelayAutocomplete extends AutoCompleteTextView {
    /**
     * Delay in milliseconds; with 0 the filter still runs through the handler, on a later pass of
     * the message loop.
     */
    private int mAutoCompleteDelay = 0;
    private ProgressBar mLoadingIndicator;

    public DelayAutocomplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFilterComplete(int count) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        if (mLoadingIndicator != null) {
            mLoadingIndicator.setVisibility(View.VISIBLE);
        }
        // Dropping the pending message restarts the wait, so typing "abc" quickly gives one filter
        // pass for "abc", not three.
        mHandler.removeMessages(MESSAGE_TEXT_CHANGED);
        mHandler.sendMessageDelayed(
                mHandler.obtainMessage(MESSAGE_TEXT_CHANGED, text), mAutoCompleteDelay);
    }

    public void setAutoCompleteDelay(final int autoCompleteDelay) {
        mAutoCompleteDelay = autoCompleteDelay;
    }

    public void setLoadingIndicator(final ProgressBar progressBar) {
        mLoadingIndicator = progressBar;
    }

    private static final int MESSAGE_TEXT_CHANGED = 100;
    // Runs the actual filtering once the delay has passed.
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This calls the superclass filter directly; calling this class's performFiltering
            // here would only post another message.
            DelayAutocomplete.super.performFiltering((CharSequence) msg.obj, msg.arg1);
        }
    };
}
