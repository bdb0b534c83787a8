/*
 * Shows the products stored in the user's current fridge in Firebase Realtime Database and lets
 * the user add more through a dialog. `initViews` builds the list and calls `loadFridge`, which
 * reads the fridge once. On success, `fridgeListener` sets the title, rebuilds the menu, shows the
 * add button and calls `loadProducts`, which attaches `productsListener` to the fridge's products
 * node. That listener keeps the shared `products` list in step with the database, fetching each
 * new entry's details from the locale's products node before it appears. In the dialog, the
 * neutral button queues entries in `pendingProducts`, and the positive button queues the current
 * entry and then writes every queued one.
 */
package com.melnelin.myfood.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melnelin.myfood.R;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.adapters.ProductAutoCompleteAdapter;
import com.melnelin.myfood.adapters.ProductsAdapter;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.EmptyRecyclerView;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.customViews.DelayAutocomplete;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.listeners.QuantityUpdateListener;
import com.melnelin.myfood.model.Food;
import com.melnelin.myfood.model.QuantifiedFood;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.ui.NavigationHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class MyFoodFragment extends BaseFragment implements View.OnClickListener {
    private EmptyRecyclerView myFoodList;
    private DelayAutocomplete productNameInput;
    /**
     * Set only by `productSelectedListener` when a suggestion is picked, and cleared when the
     * dialog opens and after each add attempt, so a typed name that was never picked from the list
     * is rejected with `err_select`.
     */
    private Food selectedProduct;
    private FloatingActionButton addButton;
    /**
     * Kept from the last `onCreateOptionsMenu` call so that `fridgeListener` and the delete and
     * unsubscribe callbacks can rebuild the menu later.
     */
    private Menu menu;
    private MenuInflater menuInflater;
    private ConnectivityManager connectivityManager;
    /**
     * `ProductsAdapter` is built over this same list in `initViews`, so changing it and then
     * calling `notifyDataSetChanged` is what updates the screen.
     */
    private List<QuantifiedFood> products;
    /**
     * Entries queued by the dialog's add button but not yet written; both save and cancel empty
     * it.
     */
    private List<QuantifiedFood> pendingProducts;
    private Fridge fridge;
    /**
     * Validates the name first and then the count, so only one error shows at a time.
     */
    private View.OnClickListener addProductClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (productNameInput.getText().toString().trim().equals("")) {
                productNameInput.setError(getString(R.string.err_product));
            } else {
                // A count of "  " trims to empty and is rejected here; "abc" passes this check but
                // fails `parseDouble` below.
                if (((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).getText().toString().trim().equals("")) {
                    ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).setError(getString(R.string.err_count));
                } else {
                    if (selectedProduct != null) {
                        QuantifiedFood newProduct = new QuantifiedFood();
                        try {
                            newProduct.setQuantity(Double.parseDouble(((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).getText().toString()));
                        } catch (NumberFormatException e) {
                            ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).setError(getString(R.string.err_count));
                            // Returning here skips the reset below, so the picked product is kept
                            // and the user only has to correct the count.
                            return;
                        }
                        // The queued entry carries only the id and quantity; the name and measure
                        // are filled in later, when `productsListener` loads the details.
                        newProduct.setId(selectedProduct.getId());
                        addPendingProduct(newProduct);
                        // Clears the fields so another product can be entered in the same dialog.
                        resetProductForm();
                        analytics.logSelectContent("Add product", "Add");
                    } else {
                        productNameInput.setError(getString(R.string.err_select));
                    }
                    // Runs on both branches, so each further entry needs a fresh pick from the
                    // suggestions.
                    selectedProduct = null;
                }
            }
        }
    };
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * Records the picked `Food` and copies its name into the input and its measure into the unit
     * label.
     */
    private AdapterView.OnItemClickListener productSelectedListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView dimension;
            selectedProduct = (Food) parent.getItemAtPosition(position);
            if (fridgeSession.getSupportedLocales().contains(getResources().getConfiguration().locale.getLanguage())) {
                productNameInput.setText(selectedProduct.getName());
                dimension = productDialog.getCustomView().findViewById(R.id.product_dimension);
                dimension.setText(selectedProduct.getMeasure());
            } else {
                productNameInput.setText(selectedProduct.getName());
                dimension = productDialog.getCustomView().findViewById(R.id.product_dimension);
                dimension.setText(selectedProduct.getMeasure());
            }
        }
    };

    /**
     * Must run after `productDialog` is shown, because it looks up the views inside that dialog;
     * it rebinds `productNameInput` to each new dialog's field. `minLength` is passed as the
     * suggestion threshold.
     */
    private void setupAutocomplete(int minLength, AdapterView.OnItemClickListener listener) {
        productNameInput = (DelayAutocomplete) productDialog.findViewById(R.id.autocomplete_product_name);
        productNameInput.setThreshold(minLength);
        productNameInput.setAdapter(new ProductAutoCompleteAdapter(getContext()));
        productNameInput.setLoadingIndicator((ProgressBar) productDialog.findViewById(R.id.progress_bar));
        productNameInput.setOnItemClickListener(listener);
    }

    /**
     * Used for a single read of the fridge node; a missing fridge gives a null value and the
     * no-fridge dialog.
     */
    private ValueEventListener fridgeListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            fridge = dataSnapshot.getValue(Fridge.class);
            if (fridge != null) {
                // The key is not part of the stored value, so it is copied in here; `loadProducts`
                // and `saveProducts` build their paths from this id.
                fridge.setId(dataSnapshot.getKey());
                myFoodList.setAdapter(adapter);
                toolbar.setTitle(fridge.getName());
                // `menu` is null until `onCreateOptionsMenu` has run; otherwise the menu is
                // rebuilt so the author or member items match the loaded fridge.
                if (menu != null) {
                    menu.clear();
                    MyFoodFragment.this.onCreateOptionsMenu(menu, menuInflater);
                }
                setMenuVisibility(true);
                addButton.setVisibility(View.VISIBLE);
                loadProducts();
                // `nullFridgeDialog` is assigned only by `showNullFridgeDialog`, so it is null
                // when no such dialog was shown; the resulting `NullPointerException` is caught
                // here.
                try {
                    nullFridgeDialog.hide();
                } catch (NullPointerException e) {
                    Log.d("null", "Null");
                }
            } else {
                showNullFridgeDialog();
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            showNullFridgeDialog();
        }


    };
    private MaterialDialog nullFridgeDialog;

    private void addPendingProduct(QuantifiedFood object) {
        pendingProducts.add(object);
    }

    /**
     * The current fridge id comes from `UserPreferences`; without one, the dialog is shown and no
     * read is made.
     */
    private void loadFridge() {
        if (fridgeSession.getCurrentFridge() != null) {

            FirebaseDatabase.getInstance().getReference()
                    .child("fridges")
                    .child(fridgeSession.getCurrentFridge())
                    .addListenerForSingleValueEvent(fridgeListener);
        } else {
            showNullFridgeDialog();
        }
    }

    /**
     * Builds a new dialog on each call and replaces the stored reference; hiding the add button
     * stops products being added while there is no fridge.
     */
    private void showNullFridgeDialog() {
        nullFridgeDialog = new MaterialDialog.Builder(getContext())
                .title(R.string.dialog_null_fridge_title)
                .content(R.string.dialog_null_fridge_message)
                .positiveText(R.string.btn_ok)
                .show();
        addButton.setVisibility(View.GONE);
    }

    private ProgressBar progressBar;

    /**
     * Receives child events under `fridges/<fridgeId>/products`, where each child key is a product
     * id.
     */
    private ChildEventListener productsListener = new ChildEventListener() {
        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            // If nothing matches, `toRemove` stays null and `remove(null)` leaves the list unchanged,
            // because nulls are never added. When several match, the last one is removed.
            QuantifiedFood toRemove = null;
            // When several entries match, the last one is the one removed.
            for (QuantifiedFood product : products) {
                if (product.getId().equals(dataSnapshot.getKey())) {
                    toRemove = product;
                }
            }
            products.remove(toRemove);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String prevChildKey) {
            // The fridge entry holds the quantity. The product's details come from
            // `products/<locale>/<id>` in a second single read, and the entry is appended only
            // when that read completes, so `prevChildKey` plays no part in the order.
            final QuantifiedFood product = dataSnapshot.getValue(QuantifiedFood.class);
            product.setId(dataSnapshot.getKey());
            FirebaseDatabase.getInstance().getReference()
                    .child("products")
                    .child(fridgeSession.getLocale())
                    .child(dataSnapshot.getKey())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Food details = dataSnapshot.getValue(QuantifiedFood.class);
                            details.setId(dataSnapshot.getKey());
                            product.setValues(details);
                            products.add(product);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String prevChildKey) {
            // Only the quantity is refreshed on a change; every entry with that key gets the new
            // value.
            for (QuantifiedFood product : products) {
                if (product.getId().equals(dataSnapshot.getKey())) {
                    product.setQuantity(dataSnapshot.child("quantity").getValue(Double.class));
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };
    private UserPreferences fridgeSession;
    private DatabaseReference productsRef;
    /**
     * Clears the list and detaches the previous listener before attaching the new one, so
     * switching fridges neither mixes products nor delivers each event twice. A newly attached
     * child listener first reports every existing child through `onChildAdded`.
     */
    private void loadProducts(){
        products.clear();
        // The progress bar is hidden as soon as loading starts, not when data arrives.
        progressBar.setVisibility(View.GONE);
        if (productsRef != null)
            productsRef.removeEventListener(productsListener);
        productsRef = FirebaseDatabase.getInstance().getReference()
                .child("fridges").child(fridge.getId())
                .child("products");
        productsRef.addChildEventListener(productsListener);

    }


    private MaterialDialog productDialog;
    /**
     * The negative button drops the queued entries, the neutral button queues the current entry,
     * and the positive button saves. `saveProducts` dismisses the dialog itself, and only after a
     * successful save.
     */
    private void showProductDialog() {
        selectedProduct = null;
        productDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dialog_product_title)
                .customView(R.layout.material_dialogs_custom_view, true)
                .positiveText(R.string.btn_save)
                .negativeText(R.string.btn_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        pendingProducts.clear();
                    }
                })
                .neutralText(R.string.btn_add)
                .show();
        productDialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProducts();
            }
        });
        productDialog.getActionButton(DialogAction.NEUTRAL).setOnClickListener(addProductClickListener);
        // Called after `show()` because it looks up the autocomplete field inside the shown
        // dialog.
        setupAutocomplete(2, productSelectedListener);
    }

    private Toolbar toolbar;

    private AnalyticsHelper analytics;

    /**
     * Example: the user queues milk with count 2 via Add, then enters eggs with count 6 and
     * presses Save; eggs is queued too, and two writes are started, one per product. Each write
     * does a single read of `fridges/<fridgeId>/products/<productId>` through
     * `QuantityUpdateListener`, which is given the entered quantity.
     */
    private void saveProducts() {
        // An empty name or an empty count both put `err_select` on the name field.
        if (productNameInput.getText().toString().trim().equals("") || ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).getText().toString().trim().equals("")) {
            productNameInput.setError(getString(R.string.err_select));
        } else {
            if (selectedProduct != null) {
                QuantifiedFood newProduct = new QuantifiedFood();
                try {
                    newProduct.setQuantity(Double.parseDouble(((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).getText().toString()));
                } catch (NumberFormatException e) {
                    ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).setError(getString(R.string.err_count));
                    // Returning leaves the dialog open and the queue intact.
                    return;
                }
                newProduct.setId(selectedProduct.getId());
                addPendingProduct(newProduct);
                for (QuantifiedFood product : pendingProducts) {

                    DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("fridges")
                            .child(fridge.getId())
                            .child("products")
                            .child(product.getId());

                    ref.addListenerForSingleValueEvent(new QuantityUpdateListener(ref, product.getQuantity()));
                }
                productDialog.dismiss();
                analytics.logSelectContent("Add product", "Save");
                // The queue is emptied after the writes are started, so the next dialog starts
                // empty.
                pendingProducts.clear();

            } else {
                productNameInput.setError(getString(R.string.err_select));
            }
        }
    }

    private void resetProductForm(){
        productNameInput.setText("");
        productNameInput.setError(null);
        ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).setText("");
        ((EditText) productDialog.getCustomView().findViewById(R.id.product_count)).setError(null);
        ((TextView) productDialog.getCustomView().findViewById(R.id.product_dimension)).setText("");
    }


    /**
     * Order matters: `products`, the adapter and `addButton` must exist before `loadFridge`,
     * because `fridgeListener` sets the adapter and clears the list, and `showNullFridgeDialog`
     * hides the button.
     */
    private void initViews(View view){
        myFoodList = view.findViewById(R.id.list_my_food);
        layoutManager = new LinearLayoutManager(getContext());
        myFoodList.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.empty_text);
        myFoodList.setEmptyView(emptyView);
        progressBar = view.findViewById(R.id.loadingBar);
        analytics = getAppTracker();
        addButton = view.findViewById(R.id.multiple_actions);
        addButton.setOnClickListener(this);

        products = new ArrayList<>();
        pendingProducts = new ArrayList<>();
        adapter = new ProductsAdapter(getContext(), products, analytics);
        fridgeSession = new UserPreferences(getContext());
        connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        setHasOptionsMenu(true);
        // The toolbar belongs to the host activity, which this line assumes is an
        // `AppCompatActivity`.
        toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Links the floating button to the list's scrolling.
        addButton.attachToRecyclerView(myFoodList);
        loadFridge();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_food, container, false);
        initViews(v);
        return v;
    }

    /**
     * Detaches the products listener so that later database events no longer update this
     * fragment's list after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (productsRef != null)
            productsRef.removeEventListener(productsListener);
    }

    /**
     * Request code 1 triggers a reload of the fridge; the no-fridge dialog is hidden first so it
     * does not stay over the reloaded screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (nullFridgeDialog != null)
                nullFridgeDialog.hide();
            loadFridge();
        }
    }

    /**
     * The `create_fridge` items are always shown; once a fridge is loaded, the author menu is
     * added if the signed-in user's uid equals the fridge's author, and the member menu otherwise,
     * including when nobody is signed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        this.menuInflater = inflater;
        menu.clear();
        inflater.inflate(R.menu.create_fridge, menu);
        if (fridge != null) {

            if (FirebaseAuth.getInstance().getCurrentUser() != null && fridge.getAuthor().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                inflater.inflate(R.menu.author_of_fridge, menu);
            } else {
                inflater.inflate(R.menu.my_fridge, menu);
            }
        }
    }

    /**
     * A null active network means no connection: a toast is shown and `false` is returned. The
     * delete item is the only one not checked for a network.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.invite_to_fridge:
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    NavigationHelper.getInstance().showInviteFriends((AppCompatActivity) getActivity());
                    result = true;
                } else Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                break;
            case R.id.edit_fridge_users:
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    NavigationHelper.getInstance().showFridgeUsers((AppCompatActivity) getActivity());
                    result = true;
                } else Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                break;
            case R.id.requests:
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    NavigationHelper.getInstance().showRequests((AppCompatActivity) getActivity(), "accept_invite");
                    result = true;
                } else Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                break;
            case R.id.create_new_fridge:
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    NavigationHelper.getInstance().showCreateFridge((AppCompatActivity) getActivity());
                    result = true;
                } else Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                break;
            // After confirmation, deletes the fridge, clears the stored current fridge, empties
            // the list by removing its adapter, cuts the menu back to `create_fridge` and hides
            // the add button.
            case R.id.delete_fridge:
                new MaterialDialog.Builder(getContext())
                        .title(R.string.dialog_deletefridge_title)
                        .positiveText(R.string.btn_ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        FridgeRepository.deleteFridge(fridgeSession.getCurrentFridge());
                        fridgeSession.setCurrentFridge(null);
                        myFoodList.setAdapter(null);
                        toolbar.setTitle(R.string.toolbar_title_myfood);
                        menu.clear();
                        menuInflater.inflate(R.menu.create_fridge,menu);
                        addButton.setVisibility(View.GONE);
                        showNullFridgeDialog();
                        onResume();
                        ((MainActivity)getActivity()).hideFridgeList();
                    }
                })
                        .negativeText(R.string.btn_cancel)
                        .content(R.string.dialog_deletefridge_message)
                        .show();
                result = true;
                break;
            // Like delete, but it leaves the fridge rather than deleting it, and keeps the add
            // button visible with no no-fridge dialog.
            case R.id.unsubscribe_from_fridge:
                if(connectivityManager.getActiveNetworkInfo()!=null) {
                    new MaterialDialog.Builder(getContext())
                            .title(R.string.dialog_unsubscribe_title)
                            .positiveText(R.string.btn_ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            FridgeRepository.leaveFridge(fridgeSession.getCurrentFridge());
                            fridgeSession.setCurrentFridge(null);
                            myFoodList.setAdapter(null);
                            toolbar.setTitle(R.string.toolbar_title_myfood);
                            menu.clear();
                            menuInflater.inflate(R.menu.create_fridge,menu);
                            onResume();
                            ((MainActivity)getActivity()).hideFridgeList();
                        }
                    })
                            .negativeText(R.string.btn_cancel)
                            .content(R.string.dialog_unsubscribe_message)
                            .show();
                    result = true;
                }
                else {
                    Toast.makeText(getContext(), R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    /**
     * Only the floating add button registers this fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multiple_actions:
                showProductDialog();
                break;
        }
    }


}
