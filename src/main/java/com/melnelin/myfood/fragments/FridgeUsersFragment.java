/*
 * Lists the other members of the current fridge. An AsyncTask reads the fridge id from
 * UserPreferences and registers a members listener. For each member key, that listener registers a
 * user listener, which adds the member (except the signed-in user) to a shared list and refreshes
 * the adapter. The adapter is built over that list when the task ends. The save action and the
 * back key both go home through UiCallbacks.
 */
package com.melnelin.myfood.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melnelin.myfood.R;
import com.melnelin.myfood.adapters.FridgeUsersAdapter;
import com.melnelin.myfood.classes.EmptyRecyclerView;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.ui.UiCallbacks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FridgeUsersFragment extends BaseFragment implements View.OnKeyListener {

    private EmptyRecyclerView usersList;
    private RecyclerView.LayoutManager layoutManager;
    private UserPreferences repository;
    private ProgressBar progressBar;
    /**
     * Replaced in onPreExecute on each run. The listener callbacks and the adapter share this same
     * instance.
     */
    private List<FridgeUser> users;
    /**
     * Null until onPostExecute builds it; the user listener refreshes it on each member it adds.
     */
    private FridgeUsersAdapter adapter;
    private UiCallbacks listener;

    private void notifyClose() {
        if (listener != null) {
            listener.showHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fridge_users, container, false);
        usersList = view.findViewById(R.id.fridge_users_list);
        repository = new UserPreferences(getContext());
        progressBar = view.findViewById(R.id.loadingBar);

        layoutManager = new LinearLayoutManager(getContext());
        usersList.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.empty_text);
        usersList.setEmptyView(emptyView);

        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (UiCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + UiCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the save action is shown.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // There is no break: after going home, this case falls through to default and
                // returns the superclass result.
                notifyClose();
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started after the view exists, so onPreExecute can use the progress bar.
        new FridgeUsersTask().execute();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the down event of back is consumed; everything else returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            notifyClose();
            result = true;
        }
        return result;
    }

    private class FridgeUsersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // A new list on each run, so members from an earlier run are not kept.
            users = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The fridge stored as current, for example by CreateFridgeFragment, decides whose
            // members are loaded.
            String currentFridge = repository.getCurrentFridge();
            // This only registers the listener. The callbacks run later, so doInBackground returns
            // before any member is loaded.
            FridgeRepository.addFridgeMembersListener(currentFridge,
                    new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                // Each member key is looked up as a user id, with one listener per
                                // member.
                                FridgeRepository.addUserListener(ds.getKey(),
                                        new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                FridgeUser user = dataSnapshot.getValue(FridgeUser.class);
                                                // The member's user record may be gone.
                                                if (user == null) {
                                                    return;
                                                }
                                                // The id comes from the snapshot key, and the check
                                                // below compares against it.
                                                user.setId(dataSnapshot.getKey());

                                                // The signed-in user is left out, so a fridge whose
                                                // only member is that user shows the empty view. A
                                                // user must be signed in, since getCurrentUser is
                                                // dereferenced.
                                                if (!user.getId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                                    users.add(user);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Built after the listeners are registered, over the same list they append to, so
            // later members appear on notifyDataSetChanged.
            adapter = new FridgeUsersAdapter(getContext(), users, getAppTracker());
            progressBar.setVisibility(View.GONE);
            // Attached on the main thread; the empty view shows until the first member arrives.
            usersList.setAdapter(adapter);
        }
    }
}
