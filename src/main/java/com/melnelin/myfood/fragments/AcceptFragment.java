/*
 * Shows fridges waiting for acceptance for one push type. The type comes from the arguments and
 * picks, inside an AsyncTask, which loader runs; an adapter is then built over a shared list and
 * attached when the task ends, with a toolbar title to match. For invites, a database listener
 * appends fridges that are not yet accepted and refreshes the adapter as entries arrive.
 */
package com.melnelin.myfood.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melnelin.myfood.R;
import com.melnelin.myfood.adapters.RequestsAdapter;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.EmptyRecyclerView;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.ui.UiCallbacks;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists pending items for the given push type. The back key and closing report through
 * UiCallbacks.showHome.
 */
public class AcceptFragment extends BaseFragment implements View.OnKeyListener {

    /**
     * Bundle key for the push type. newInstance writes it and onCreate reads it back.
     */
    private static final String PARAM_TYPE = "push_type";

    private UiCallbacks listener;
    EmptyRecyclerView listView;
    AnalyticsHelper analytics;
    RequestsAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * The same list is filled by the database listener and shown by the adapter. It is created
     * fresh in each onCreateView.
     */
    List<Fridge> requests;
    /**
     * Stays null without arguments. Both switch statements in the task need it set, because
     * switching on a null String throws NullPointerException.
     */
    String pushType;

    public AcceptFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the type through arguments rather than a field lets it survive when the system
     * recreates the fragment.
     */
    public static AcceptFragment newInstance(String pushType) {
        AcceptFragment fragment = new AcceptFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, pushType);
        fragment.setArguments(args);
        return fragment;
    }

    private void notifyClose() {
        if (listener != null) {
            listener.showHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accept_tabs, container, false);
        listView = view.findViewById(R.id.list_fridge_to_accept);
        analytics = getAppTracker();

        layoutManager = new LinearLayoutManager(getContext());
        // The toolbar is looked up in the hosting activity's layout, not in this fragment's view.
        toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        progressBar = view.findViewById(R.id.loadingBar);

        requests = new ArrayList<>();

        listView.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.empty_text);
        listView.setEmptyView(emptyView);

        // The root view needs focus in touch mode so that onKey receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement UiCallbacks. The rethrown exception names the
            // activity that does not.
            listener = (UiCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + UiCallbacks.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pushType = getArguments().getString(PARAM_TYPE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a back press after detach does nothing in notifyClose.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here because the view already exists, so the progress bar, toolbar and list are
        // set when the task uses them.
        new LoadAcceptTask().execute(pushType);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the down event of back is consumed. Its up event and every other key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            notifyClose();
            result = true;
        }
        return result;
    }

    private void loadRequests() {
    }

    private void loadInvites () {
        // Registration returns at once; matches arrive later in onDataChange and are added to
        // requests.
        FridgeRepository.addUserFridgesListener(new ValueEventListener() {
            @Override
            public void onDataChange (DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Fridge fridge = snapshot.getValue(Fridge.class);
                    // Fridges already accepted are skipped. The snapshot key is stored as the
                    // fridge's id.
                    if (!fridge.isAccepted()) {
                        fridge.setId(snapshot.getKey());
                        requests.add(fridge);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled (DatabaseError databaseError) {}
        });
    }

    private class LoadAcceptTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs on a worker thread. "accept_invite" loads invites, "accept_request" calls
            // loadRequests, and any other value loads nothing, so the list stays empty.
            switch (pushType) {
                case "accept_invite":
                    loadInvites();
                    break;
                case "accept_request":
                    loadRequests();
                    break;
                default:
                    break;
            }
            // The adapter wraps the very list the listener appends to, so later entries appear on
            // notifyDataSetChanged.
            adapter = new RequestsAdapter(requests, analytics);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            // The title follows the same type choice as doInBackground. Other types leave the
            // title unchanged.
            switch (pushType) {
                case "accept_invite":
                    toolbar.setTitle(getString(R.string.toolbar_title_invite));
                    break;
                case "accept_request":
                    toolbar.setTitle(getString(R.string.toolbar_title_accept));
                    break;
                default:
                    break;
            }
            // Attached on the main thread; the empty view shows until the list has entries.
            listView.setAdapter(adapter);
        }
    }
}
