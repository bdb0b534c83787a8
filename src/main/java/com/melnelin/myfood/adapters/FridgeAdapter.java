/*
 * Lists the user's fridges by name. Each row's click handler stores the tapped fridge's id as the
 * current fridge in UserPreferences and then asks the hosting MainActivity to show its home
 * fragment. The context passed in must therefore be that activity, both for inflating rows and for
 * the switch.
 */
package com.melnelin.myfood.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelin.myfood.R;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.model.Fridge;

import java.util.List;

/**
 * Lists the user's fridges; tapping a row makes that fridge the current
 * one.
 */
public class FridgeAdapter extends ArrayAdapter {

    private Context context;
    private int layoutResId;
    private List<Fridge> fridges;
    private UserPreferences session;

    public FridgeAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);

        this.context = context;
        this.layoutResId = layoutResourceId;
        // Shared with the superclass, so getFridge and ArrayAdapter index the same items.
        this.fridges = items;

        session = new UserPreferences(this.context);
    }

    public Fridge getFridge(int position) {
        return fridges.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFridge(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        FridgeViewHolder holder;

        // Recycled rows keep their holder in the tag, so the view lookup happens once per inflated
        // row.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, null, false);

            holder = new FridgeViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (FridgeViewHolder) row.getTag();
        }

        Fridge fridgeItem = getFridge(position);
        holder.nameView.setText(fridgeItem.getName());

        // Set on every bind, replacing the listener a recycled row carried for its earlier
        // position.
        row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Looked up again at click time, using the position captured when the row was
                // bound.
                Fridge fridge = getFridge(position);
                // Saved first, so the stored current fridge already names this fridge when the
                // home fragment is shown.
                session.setCurrentFridge(fridge.getId());

                ((MainActivity) context).showHomeFragment();
            }

        });

        return row;
    }

    public static class FridgeViewHolder {

        public TextView nameView;

        public FridgeViewHolder(View view) {
            nameView = view.findViewById(R.id.fridge_name);
        }
    }

}
