/*
 * Shows the products of the current fridge in a RecyclerView with an image from Firebase Storage
 * loaded by Glide, a name, a rounded quantity and a measure. Tapping a row's delete icon while a
 * network connection is active opens a dialog whose seek bar picks a percentage of the product's
 * quantity to remove, and the bar's listener keeps selectedAmount in step with it. Confirming
 * passes the bar's percent to updateFridgeProduct, which deletes the product's node at 100
 * percent, writes a lowered quantity for any other non-zero percent, and logs an analytics event.
 * The seek bar and selectedAmount are shared fields, so they describe the most recently opened
 * dialog.
 */
package com.melnelin.myfood.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.FirebaseImageLoaderFactory;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.QuantifiedFood;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.StorageReference;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Comparator;
import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<QuantifiedFood> products;
    /**
     * Replaced each time a delete dialog opens.
     */
    protected MaterialDialog dialog;
    private AnalyticsHelper tracker;
    private ConnectivityManager connectivityManager;
    /**
     * Taken from the open dialog's custom view after show, and read again when its positive button
     * is pressed.
     */
    private SeekBar seekBar;
    /**
     * Set only by the seek bar listener, always rounded to two decimals.
     */
    private double selectedAmount;
    private UserPreferences session;

    /**
     * Orders by quantity, largest first, because the arguments are swapped: with quantities 3 and
     * 5 the result is positive, so 5 comes ahead.
     */
    Comparator<QuantifiedFood> quantityComparator = new Comparator<QuantifiedFood>() {
        public int compareByQuantity(QuantifiedFood f1, QuantifiedFood f2) {
            return Double.compare(f2.getQuantity(), f1.getQuantity());
        }

        @Override
        public int compare(QuantifiedFood f1, QuantifiedFood f2) {
            return compareByQuantity(f1, f2);
        }
    };

    public ProductsAdapter(Context context, List<QuantifiedFood> products, AnalyticsHelper tracker) {

        this.context = context;
        this.products = products;
        this.tracker = tracker;

        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        session = new UserPreferences(this.context);

    }

    // 100% removes the product from the fridge, any other non-zero percent lowers its quantity
    private void updateFridgeProduct(int position, int percent) {

        // Points at fridges/<current fridge>/products, so the write goes to whichever fridge
        // UserPreferences names at confirmation time.
        DatabaseReference dbProdRef = FirebaseDatabase.getInstance().getReference().child("fridges")
                .child(session.getCurrentFridge())
                .child("products");

        if (percent == 100) {
            dbProdRef.child(getProduct(position).getId()).removeValue();
        } else if (percent != 0) {

            // Subtracts the rounded amount: 2.5 at 40 percent gives 1.0 and a new quantity of 1.5.
            double newQuantity = getProduct(position).getQuantity() - selectedAmount;
            dbProdRef.child(getProduct(position).getId())
                    .child("quantity")
                    .setValue(newQuantity);
        }

        // Logged for every confirmed dialog, including the 0 percent case that writes nothing.
        tracker.logSelectContent("Fridge", "Delete item");
    }

    private void showDeleteDialog(final int position) {
        String productName = products.get(position).getName();

        dialog = new MaterialDialog.Builder(context)
                .title(context.getString(R.string.dialog_delete_products) + " " + productName)
                .customView(R.layout.material_dialog_delete, true)
                .positiveText(R.string.btn_save)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction action) {
                        updateFridgeProduct(position, seekBar.getProgress());
                    }
                })
                .show();

        // Looked up after show, once the custom layout is attached to the dialog.
        seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);

        final TextView deleteCount = (TextView) dialog.findViewById(R.id.delete_count);
        final TextView percentView = (TextView) dialog.findViewById(R.id.delete_percent);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                String percent = Integer.toString(progress) + "%";
                percentView.setText(percent);

                double productQuantity = getProduct(position).getQuantity();

                // A share of the quantity at the moment the bar moves: 3 units at 25 percent gives
                // 0.75.
                selectedAmount = (productQuantity / 100) * progress;

                // Rounds to two decimals, half up: 1.236 becomes 1.24.
                BigDecimal amount = new BigDecimal(selectedAmount);
                amount = amount.setScale(2, RoundingMode.HALF_UP);
                selectedAmount = amount.doubleValue();

                // The label shows the same rounded amount that confirming will subtract.
                deleteCount.setText(Double.toString(selectedAmount)
                        + " " + products.get(position).getMeasure());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder, position);
    }

    public void bindProduct(final ProductViewHolder holder, final int position) {

        final QuantifiedFood product = getProduct(position);
        // The storage reference is built from the product's photo field and handed to Glide
        // through the Firebase loader factory.
        final StorageReference storageReference = FridgeRepository.getProductImageRef(product.getPhoto());

        Glide.with(context)
                .using(new FirebaseImageLoaderFactory())
                .load(storageReference)
                .centerCrop()
                .placeholder(R.drawable.ic_cart_outline_grey600_24dp)
                .into(holder.iconView);

        holder.nameView.setText(products.get(position).getName());
        holder.dimensionView.setText(products.get(position).getMeasure());

        // HALF_UP, as for the removal amount: 1.231 shows as 1.23, and a sum such as 0.1 + 0.2 as 0.3.
        double quantity = BigDecimal.valueOf(product.getQuantity())
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

        holder.countView.setText(String.valueOf(quantity));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Products can only be removed while a network connection is available
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    // The listener is set only on the delete icon, so the id check matches that
                    // view.
                    switch (v.getId()) {
                        case R.id.delete_product_icon:
                            showDeleteDialog(position);
                            break;
                    }
                }
            }

        });
    }

    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_product, parent, false);

        return new ProductViewHolder(view);
    }

    public QuantifiedFood getProduct(int position) {
        return products.get(position);
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public TextView dimensionView;
        public ImageView deleteButton;

        public ProductViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon_food);
            nameView = itemView.findViewById(R.id.food_name);
            countView = itemView.findViewById(R.id.food_count);
            dimensionView = itemView.findViewById(R.id.food_dimension);
            deleteButton = itemView.findViewById(R.id.delete_product_icon);
        }

    }

}
