/*
 * Shows the user's friends as a list they can tick and invite to the current fridge, and has a
 * button that opens an app invitation dialog. When the activity is created, LoadInvitesTask builds
 * an adapter from FacebookFriends on a background thread, attaches it to listView and then removes
 * every friend whose id is already listed under the current fridge's users in the database. The
 * next menu item works only with a network. It registers a listener on the current fridge through
 * FridgeRepository, which sends invites for the friends selected at tap time, then logs an
 * analytics event, pops the back stack and asks the host to show home. The back key and that menu
 * action both close through notifyClose, which uses the UiCallbacks host held between onAttach and
 * onDetach.
 */
package com.melnelin.myfood.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melnelin.myfood.R;
import com.melnelin.myfood.adapters.InviteFriendsAdapter;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.EmptyRecyclerView;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.friends.FacebookFriends;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.ui.UiCallbacks;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteFriendsFragment extends BaseFragment implements View.OnKeyListener {


    private Context context;
    private EmptyRecyclerView listView;
    private RecyclerView.LayoutManager layoutManager;
    private ProgressBar progressBar;
    private List<FridgeUser> requests;
    /**
     * Null until LoadInvitesTask.doInBackground assigns it, so onOptionsItemSelected checks it
     * before reading the selection.
     */
    private InviteFriendsAdapter adapter;
    private ButtonRectangle inviteButton;
    private AnalyticsHelper analytics;
    private UserPreferences preferences;
    private ConnectivityManager connectivityManager;

    /**
     * The host activity, cast in onAttach and set back to null in onDetach.
     */
    private UiCallbacks listener;

    /**
     * Does nothing once onDetach() has cleared the listener, so a late close request never reaches a
     * detached activity.
     */
    private void notifyClose() {
        if (listener != null) {
            listener.showHome ();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate (R.layout.fragment_invite, container, false);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, so the next button would not appear.
        setHasOptionsMenu(true);
        context = getContext();
        analytics = getAppTracker();
        preferences = new UserPreferences (getContext());
        requests = new ArrayList<> ();
        connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The toolbar is found in the activity's layout, not in this fragment's view, and is made
        // the activity's action bar on each view creation.
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        progressBar = view.findViewById(R.id.loadingBar);
        listView = view.findViewById(R.id.friend_to_invite_list);
        layoutManager = new LinearLayoutManager(getContext ());
        listView.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.empty_text);
        listView.setEmptyView(emptyView);
        inviteButton = view.findViewById(R.id.btn_invite_to_app);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the invitation dialog; the friend list itself is filled by
                // LoadInvitesTask.
                loadInvites ();
            }
        });

        // The root view must be focusable in touch mode and hold focus, or back key events never
        // reach onKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);

        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement UiCallbacks, or attaching fails with a
            // message naming that activity.
            listener = (UiCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + UiCallbacks.class.getSimpleName());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.create_fridge_fragment, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.next_button_to_create:
                // A null active network means no connection, and the else branch shows a toast
                // instead of inviting.
                if (connectivityManager.getActiveNetworkInfo() != null) {
                    // A tap before LoadInvitesTask has set the adapter is ignored.
                    if (adapter == null)
                        break;
                    // The selection is read now, before the back stack is popped, and the callback
                    // below uses this captured list.
                    final List<FridgeUser> selected = adapter.getSelectedFriends ();
                    FridgeRepository.addFridgeListener(preferences.getCurrentFridge(), new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Fridge fridge = dataSnapshot.getValue (Fridge.class);
                            fridge.setId(dataSnapshot.getKey ());
                            // Users and products are cleared before the fridge is passed to
                            // inviteMembers, so the invites carry only its id and the remaining
                            // fields.
                            fridge.setUsers(null);
                            fridge.setProducts(null);
                            FridgeRepository.inviteMembers(context,selected,fridge);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // These lines run right after the listener is registered, without waiting for
                    // onDataChange, so the fragment closes before the invites are sent.
                    analytics.logSelectContent("Users", "Invite");
                    getFragmentManager().popBackStack();
                    notifyClose ();
                }else{
                    Toast.makeText (getContext(),"No network",Toast.LENGTH_SHORT).show ();
                }
                break;
            default:
                // With handled left false, the item goes to the superclass. The next item returns
                // true even when the null adapter check breaks out early.
                handled = false;
        }
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    /**
     * Builds an invitation intent whose message is formatted with the signed-in user's display
     * name, and starts it with request code 333.
     */
    public void loadInvites(){
        // Launch invitation dialog
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.title_invite_to_app))
                .setMessage(String.format(getString(R.string.msg_invite_to_app), FirebaseAuth.getInstance().getCurrentUser().getDisplayName()))
                .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=com.melnelin.myfood"))
                .build();
        startActivityForResult(intent, 333);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // From here on notifyClose does nothing, so key or menu events after detaching cannot call
        // into the old activity.
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task shows progressBar and sets listView's adapter, so both must already be assigned
        // by the view setup in onCreateView(LayoutInflater, ...).
        new LoadInvitesTask().execute();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so one back press closes once instead of also firing on
        // ACTION_UP. Returning true consumes the event, so the default back handling does not run.
        if (( keyCode == KeyEvent.KEYCODE_BACK )
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            notifyClose ();
            return true;
        }
        return false;
    }

    /**
     * Fills the friend list in three steps. onPreExecute shows the progress bar on the main
     * thread, doInBackground builds the adapter off it, and onPostExecute back on the main thread
     * filters out current members and attaches the adapter.
     */
    private class LoadInvitesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and stores the result in the fragment's adapter field,
            // which onPostExecute reads.
            adapter = FacebookFriends.getAdapter(getContext ());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Removal finishes asynchronously through a database listener. The adapter is attached
            // before that, and each removal calls adapter.notifyDataSetChanged() as it happens.
            removeExistingFriends ();
            progressBar.setVisibility(View.GONE);
            listView.setAdapter(adapter);
        }
        private void removeExistingFriends(){
            // The loop below removes entries from the list returned by adapter.getFriends() and
            // then notifies the adapter.
            final List<FridgeUser> users = adapter.getFriends ();
            // A single-value read of fridges/<current fridge>/users, so membership is checked once
            // and later membership changes do not update the list.
            FirebaseDatabase.getInstance().getReference().child("fridges").child(preferences.getCurrentFridge ()).child("users")
            .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        FridgeUser user = child.getValue(FridgeUser.class);
                        // The id comes from child.getKey() rather than from the deserialized value, so
                        // it is set before comparing.
                        user.setId(child.getKey());
                        // An explicit Iterator is used so that iter.remove() can delete entries
                        // during traversal without a ConcurrentModificationException.
                        for (Iterator<FridgeUser> iter = users.iterator(); iter.hasNext(); ) {
                            FridgeUser friend = iter.next();
                            // Friends are matched on id alone, and every matching entry is
                            // removed. With members {a, b} and friends [a, c, a], the list ends as
                            // [c].
                            if (friend.getId ().equals(user.getId())) {
                                iter.remove ();
                                // Called once for each removal, so the visible list shrinks as
                                // matches are found.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
