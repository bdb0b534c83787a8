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

public class f extends Dialog {
    private final View customView;
    private final Button[] buttons = new Button[3];

    private f(final a_2 builder) {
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
        b_2[] order = {b_2.NEUTRAL, b_2.NEGATIVE, b_2.POSITIVE};
        for (final b_2 which : order) {
            Button button = new Button(context);
            CharSequence text = builder.buttonTexts[which.ordinal()];
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            final j callback = builder.callbacks[which.ordinal()];
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.a(f.this, which);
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

    public final View f() {
        return customView;
    }

    public final Button a(b_2 which) {
        return buttons[which.ordinal()];
    }

    public interface j {
        void a(f dialog, b_2 which);
    }

    public static class a_2 {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int layout;
        private boolean wrapInScroll;
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final j[] callbacks = new j[3];

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(int titleRes) {
            return a(context.getString(titleRes));
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public a_2 b(int contentRes) {
            return b(context.getString(contentRes));
        }

        public a_2 b(String content) {
            this.content = content;
            return this;
        }

        public a_2 b(int layoutRes, boolean wrapInScrollView) {
            layout = layoutRes;
            wrapInScroll = wrapInScrollView;
            return this;
        }

        public a_2 c(int positiveRes) {
            return text(b_2.POSITIVE, positiveRes);
        }

        public a_2 d(int neutralRes) {
            return text(b_2.NEUTRAL, neutralRes);
        }

        public a_2 e(int negativeRes) {
            return text(b_2.NEGATIVE, negativeRes);
        }

        private a_2 text(b_2 which, int res) {
            buttonTexts[which.ordinal()] = context.getText(res);
            return this;
        }

        public a_2 a(j onPositive) {
            callbacks[b_2.POSITIVE.ordinal()] = onPositive;
            return this;
        }

        public a_2 b(j onNegative) {
            callbacks[b_2.NEGATIVE.ordinal()] = onNegative;
            return this;
        }

        public f c() {
            f dialog = new f(this);
            dialog.show();
            return dialog;
        }
    }
}
