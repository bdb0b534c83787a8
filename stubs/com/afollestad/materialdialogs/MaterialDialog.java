// Stand-in for material-dialogs' MaterialDialog (not the real library): a plain Dialog built in code
// (title, content, custom view, a row of the action buttons that have text).
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {
    private final View customView;
    private final Button[] buttons = new Button[3];

    private MaterialDialog(final Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad / 3);
        addText(root, builder.title, 20);
        addText(root, builder.content, 16);
        if (builder.layout != 0) {
            customView = LayoutInflater.from(context).inflate(builder.layout, root, false);
            if (builder.wrapInScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(customView);
                root.addView(scroll);
            } else {
                root.addView(customView);
            }
        } else {
            customView = null;
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(android.view.Gravity.END);
        DialogAction[] order = {DialogAction.NEUTRAL, DialogAction.NEGATIVE, DialogAction.POSITIVE};
        for (final DialogAction which : order) {
            Button button = new Button(context);
            CharSequence text = builder.buttonTexts[which.ordinal()];
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            final SingleButtonCallback callback = builder.callbacks[which.ordinal()];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(MaterialDialog.this, which);
                    }
                    dismiss();
                }
            });
            buttons[which.ordinal()] = button;
            row.addView(button);
        }
        root.addView(row);
        setContentView(root);
    }

    private static void addText(LinearLayout root, CharSequence text, int sp) {
        if (text != null) {
            TextView view = new TextView(root.getContext());
            view.setText(text);
            view.setTextSize(sp);
            view.setPadding(0, 0, 0, sp);
            root.addView(view);
        }
    }

    public final View getCustomView() {
        return customView;
    }

    public final Button getActionButton(DialogAction which) {
        return buttons[which.ordinal()];
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int layout;
        private boolean wrapInScroll;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final SingleButtonCallback[] callbacks = new SingleButtonCallback[3];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getString(titleRes));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getString(contentRes));
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            layout = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return text(DialogAction.POSITIVE, positiveRes);
        }

        public Builder neutralText(int neutralRes) {
            return text(DialogAction.NEUTRAL, neutralRes);
        }

        public Builder negativeText(int negativeRes) {
            return text(DialogAction.NEGATIVE, negativeRes);
        }

        private Builder text(DialogAction which, int res) {
            buttonTexts[which.ordinal()] = context.getText(res);
            return this;
        }

        public Builder onPositive(SingleButtonCallback onPositive) {
            callbacks[DialogAction.POSITIVE.ordinal()] = onPositive;
            return this;
        }

        public Builder onNegative(SingleButtonCallback onNegative) {
            callbacks[DialogAction.NEGATIVE.ordinal()] = onNegative;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
