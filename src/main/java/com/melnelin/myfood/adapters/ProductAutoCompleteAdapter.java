/*
 * Backs an autocomplete field with products for the user's locale. Each time the framework
 * filters, performFiltering calls searchProducts on the filter's worker thread; it reads the
 * locale's whole products node once, keeps names that start with the typed text and blocks on a
 * latch until the read ends. publishResults then swaps the result list in on the UI thread, or
 * invalidates the list when nothing matched. getView shows only each product's name.
 */
package com.melnelin.myfood.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.model.Food;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ProductAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    /**
     * Match count of the latest search, reset when it starts and read by performFiltering right
     * after searchProducts returns.
     */
    private Integer resultCount;
    /**
     * Replaced as a whole by publishResults; it starts empty, so getCount is 0 before the first
     * search.
     */
    private List<Food> products;
    private UserPreferences session;

    public ProductAutoCompleteAdapter(Context context) {
        this.context = context;
        this.products = new ArrayList<Food>();

        session = new UserPreferences(this.context);

        resultCount = 0;
    }

    // Collects the products of the user's locale whose name starts with the query
    private List<Food> searchProducts(final String query) {

        final List<Food> matches = new ArrayList<Food>();
        // Filtering runs off the main thread, so it waits here for the single read's answer.
        final CountDownLatch read = new CountDownLatch(1);
        resultCount = 0;

        // The path is products/<locale>, with the locale read from UserPreferences at each search.
        DatabaseReference dbProdRef = FirebaseDatabase.getInstance().getReference().child("products").child(session.getLocale());

        dbProdRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot productSnap : dataSnapshot.getChildren()) {

                    Food product = productSnap.getValue(Food.class);
                    // The key is not part of the stored value, so it is copied into the product as
                    // its id.
                    product.setId(productSnap.getKey());

                    // Case-sensitive prefix match: "Mil" matches "Milk" but "mil" does not, and an
                    // empty query matches every product.
                    if (product.getName().startsWith(query)) {
                        matches.add(product);
                        resultCount++;
                    }
                }
                read.countDown();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The latch is released on a cancelled read as well, so the search then returns an
                // empty list instead of waiting forever.
                read.countDown();
            }

        });

        try {
            read.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns whatever matches were gathered so far.
            Thread.currentThread().interrupt();
        }
        return matches;
    }

    public Food getProduct(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                // A null constraint yields empty results with count 0, which publishResults treats
                // as no match.
                if (constraint != null) {
                    filterResults.values = searchProducts(constraint.toString());
                    filterResults.count = resultCount;
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    // This cast holds because values is only set from searchProducts.
                    products = (List<Food>) results.values;
                    notifyDataSetChanged();
                } else {
                    // With zero matches the previous products list stays, but the view is told it
                    // is no longer valid.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View row;

        // Rows are inflated on demand and the name view is looked up on every call, as no holder
        // is kept.
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.autocomplete_layout, parent, false);
        } else {
            row = convertView;
        }

        final Food product = getProduct(position);
        ((TextView) row.findViewById(R.id.autocomplete_products))
                .setText(product.getName());

        return row;
    }
}
