/*
 * Lets the user name a new fridge and pick friends to share it with. An AsyncTask loads the
 * friends adapter. A menu action reads the trimmed name and the selected friends, creates the
 * fridge, stores it as current and logs the event. A button opens an app-invite flow. Under
 * LoginActivity, closing finishes the activity with RESULT_FIRST_USER; otherwise it goes back home
 * through UiCallbacks.
 */
package com.melnelin.myfood.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.melnelin.myfood.R;
import com.melnelin.myfood.activities.LoginActivity;
import com.melnelin.myfood.activities.MainActivity;
import com.melnelin.myfood.adapters.InviteFriendsAdapter;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.EmptyRecyclerView;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.customViews.BaseFragment;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.friends.FacebookFriends;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.ui.UiCallbacks;
import com.gc.materialdesign.views.ButtonRectangle;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class CreateFridgeFragment extends BaseFragment implements View.OnKeyListener {

    private AnalyticsHelper analytics;
    private EmptyRecyclerView friendsList;
    private RecyclerView.LayoutManager layoutManager;
    private ButtonRectangle inviteButton;
    private EditText nameInput;
    /**
     * Null until CreateFridgeTask sets it on a worker thread. The menu action checks for null
     * before using it.
     */
    private InviteFriendsAdapter adapter;
    private ProgressBar progressBar;
    private UiCallbacks listener;

    private void notifyClose() {
        if (listener != null) {
            listener.showHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_fridge, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        analytics = getAppTracker();
        // The fragment's own toolbar serves as the action bar only under LoginActivity; any other
        // host hides it.
        if (getActivity() instanceof LoginActivity) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        } else {
            toolbar.setVisibility(View.GONE);
        }

        friendsList = view.findViewById(R.id.friends_list);
        nameInput = view.findViewById(R.id.fridge_name_edittext);
        progressBar = view.findViewById(R.id.loadingBar);
        layoutManager = new LinearLayoutManager(getContext());
        friendsList.setLayoutManager(layoutManager);
        View emptyView = view.findViewById(R.id.empty_text);
        friendsList.setEmptyView(emptyView);

        inviteButton = view.findViewById(R.id.btn_invite_to_app);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteFriends();
            }
        });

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
        // Without this, onCreateOptionsMenu is not called and the create button is never shown.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.create_fridge_fragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.next_button_to_create:
                // Relies on adapter having been set by CreateFridgeTask.
                // A tap before that is ignored.
                if (adapter == null)
                    return true;
                List<FridgeUser> friends = adapter.getSelectedFriends();
                UserPreferences repository = new UserPreferences(getContext());
                // The trimmed name is both checked and saved: "  Home " is stored as "Home".
                String fridgeName = nameInput.getText().toString().trim();

                if (!TextUtils.isEmpty(fridgeName)) {
                    // Whatever createFridge returns is saved as the current fridge, and
                    // FridgeUsersFragment later reads it through getCurrentFridge.
                    repository.setCurrentFridge(FridgeRepository.createFridge(getContext(),
                            fridgeName, friends));

                    analytics.logSelectContent("Fridge", "Create");
                    // After a fridge is created, a LoginActivity host is finished with
                    // RESULT_FIRST_USER; any other host is sent home.
                    if (getActivity() instanceof LoginActivity) {
                        getActivity().setResult(Activity.RESULT_FIRST_USER);
                        getActivity().finish();
                    } else {
                        notifyClose();
                    }
                } else {
                    // A blank name such as "   " trims to empty. It shows an error on the field
                    // and nothing is created.
                    nameInput.setError(getString(R.string.err_fridge_name));
                    return super.onOptionsItemSelected(item);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void inviteFriends() {
        // The invite message includes the signed-in user's display name, so a user must be signed
        // in; getCurrentUser is dereferenced here.
        Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.title_invite_to_app))
                .setMessage(String.format(getString(R.string.msg_invite_to_app),
                        FirebaseAuth.getInstance().getCurrentUser().getDisplayName()))
                .setDeepLink(Uri.parse("https://play.google.com/store/apps/details?id=com.melnelin.myfood"))
                .build();
        // The invite screen's result comes back to this fragment under request code 333.
        startActivityForResult(intent, 333);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started once the view exists, so the task's progress bar and list are already set.
        new CreateFridgeTask().execute();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back key-down is always consumed. Under a host that is neither MainActivity nor
        // LoginActivity it does nothing else.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getActivity() instanceof MainActivity) {
                notifyClose();
            } else if (getActivity() instanceof LoginActivity) {
                getActivity().setResult(Activity.RESULT_FIRST_USER);
                getActivity().finish();
            }
        } else {
            // Key-up events and keys other than back are left to other handlers.
            result = false;
        }
        return result;
    }

    private class CreateFridgeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread. The adapter is only attached to the list afterwards, on the
            // main thread, in onPostExecute.
            adapter = FacebookFriends.getAdapter(getContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setVisibility(View.GONE);
            friendsList.setAdapter(adapter);
        }
    }
}
