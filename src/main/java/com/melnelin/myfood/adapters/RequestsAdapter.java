/*
 * Lists fridges the user has been invited to, one row per Fridge in the caller's list. Binding a
 * row sets the fridge's name at once and starts a FridgeRepository listener on the fridge's
 * author, which fills fridgeNameView with that user's name when it answers. Accepting or rejecting
 * calls the matching repository operation, removes the fridge from the local list, logs an
 * analytics event and redraws all rows.
 */
package com.melnelin.myfood.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelin.myfood.R;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

/**
 * Lists pending fridge invitations with accept and reject buttons per row.
 */
public class RequestsAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, changed in place when a request is accepted or rejected.
     */
    private List<Fridge> requests;
    private AnalyticsHelper tracker;

    public RequestsAdapter(List<Fridge> requests, AnalyticsHelper tracker) {
        this.requests = requests;
        this.tracker = tracker;
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRequest((RequestViewHolder) holder, position);
    }

    public void bindRequest(final RequestViewHolder holder, final int position) {

        final Fridge fridge = getRequest(position);

        // The author's name arrives after bindRequest has returned and is written into the holder
        // captured here.
        FridgeRepository.addUserListener(fridge.getAuthor(), new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FridgeUser user = dataSnapshot.getValue(FridgeUser.class);
                // The author's user record may be gone.
                if (user == null) {
                    return;
                }
                holder.fridgeNameView.setText(user.getName());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });

        // The fridge's name is known locally, so it is set without waiting for the database.
        holder.userNameView.setText(fridge.getName());

        holder.acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the fridge captured at bind time, so the accepted entry is the one this row
                // displayed.
                FridgeRepository.acceptInvitation(fridge);
                requests.remove(fridge);

                // Logged after the repository call and the local removal, before the redraw.
                tracker.logSelectContent("Users", "Accept");

                // Redraws the whole list, since the removed row is not reported by position.
                notifyDataSetChanged();
            }

        });

        holder.rejectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                FridgeRepository.removeUserFridge(fridge);
                // Like accept, removes the captured fridge: the bound position may be stale.
                requests.remove(fridge);

                // Tagged "Deny" so rejections can be told apart from the "Accept" events in
                // analytics.
                tracker.logSelectContent("Users", "Deny");

                notifyDataSetChanged();
            }

        });

    }

    public RequestViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_accept, parent, false);

        // Each row uses the item_accept layout, which holds both text views and both buttons.
        return new RequestsAdapter.RequestViewHolder(view);
    }

    public Fridge getRequest(int position) {
        return requests.get(position);
    }

    public static class RequestViewHolder extends RecyclerView.ViewHolder {

        public TextView fridgeNameView;
        public ImageView rejectButton;
        public ImageView acceptButton;
        public TextView userNameView;

        public RequestViewHolder(View view) {
            super(view);
            fridgeNameView = view.findViewById(R.id.fridge_name);
            rejectButton = view.findViewById(R.id.friend_reject);
            acceptButton = view.findViewById(R.id.friend_accept);
            userNameView = view.findViewById(R.id.friend_name);
        }

    }

}
