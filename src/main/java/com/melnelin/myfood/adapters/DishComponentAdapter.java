/*
 * Shows a dish's components in a list, each row giving quantity, name and measure. On construction
 * the adapter registers one database listener per component through FridgeRepository, keyed by the
 * component's id and the locale stored in UserPreferences. Each answer copies the loaded Food into
 * that component and redraws the list. getView reads whatever the component holds at that moment,
 * so a row's name and measure appear once its answer has been applied.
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
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.Food;
import com.melnelin.myfood.model.QuantifiedFood;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class DishComponentAdapter extends ArrayAdapter {

    /**
     * Must be an Activity, since getView casts it to get a layout inflater.
     */
    private Context context;
    private int layoutResId;
    /**
     * The same list object is handed to the superclass, so positions here and in ArrayAdapter
     * agree.
     */
    private List<QuantifiedFood> components;
    private UserPreferences session;

    public DishComponentAdapter(Context context, int layoutResourceId, List items) {
        super(context, layoutResourceId, items);

        this.context = context;
        this.layoutResId = layoutResourceId;
        this.components = items;

        // Created before loadComponentValues runs, because that method needs the locale from it.
        session = new UserPreferences(this.context);

        loadComponentValues();
    }

    // Fills each component with the product data stored for the user's locale
    private void loadComponentValues(){
        // The loop variable is final, so each anonymous listener updates the component it was
        // registered for.
        for (final QuantifiedFood component : components) {
            FridgeRepository.addProductListener(component.getId(), session.getLocale(), new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Food food = dataSnapshot.getValue(Food.class);
                    component.setValues(food);
                    // Redraws every row, since the adapter does not track which row shows this
                    // component.
                    notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }

            });
        }
    }

    public QuantifiedFood getComponent(int position) {
        return components.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getComponent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ComponentViewHolder holder;

        // A row is inflated only when there is none to recycle, and its holder is stored as the
        // tag so recycled rows skip the findViewById lookups.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, null, false);
            holder = new ComponentViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ComponentViewHolder) row.getTag();
        }

        QuantifiedFood component = getComponent(position);

        // Double.toString always shows a decimal part, so a quantity of 2 appears as "2.0".
        holder.countView.setText(Double.toString(component.getQuantity()));
        holder.nameView.setText(component.getName());
        holder.dimensionView.setText(component.getMeasure());

        return row;
    }

    public static class ComponentViewHolder {

        public TextView countView;
        public TextView dimensionView;
        public TextView nameView;

        public ComponentViewHolder(View view) {
            countView = view.findViewById(R.id.dish_components_count);
            dimensionView = view.findViewById(R.id.dish_components_dimension);
            nameView = view.findViewById(R.id.dish_components_name);
        }
    }

}
