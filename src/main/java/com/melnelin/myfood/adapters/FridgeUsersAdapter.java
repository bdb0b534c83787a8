/*
 * Shows the members of the current fridge in a RecyclerView, each with a network photo, a name and
 * a delete button. Photos are fetched through a Volley image loader backed by a small in-memory
 * LRU cache owned by this adapter. Tapping delete first reads the current fridge's name through
 * FridgeRepository, then builds a confirmation dialog naming the user and the fridge. Confirming
 * removes the member in the database, drops them from the local list, redraws and logs an
 * analytics event. The current fridge id is read from UserPreferences at each step rather than
 * kept in a field.
 */
package com.melnelin.myfood.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melnelin.myfood.R;
import com.melnelin.myfood.customViews.CircularNetworkImageView;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.classes.AnalyticsHelper;
import com.melnelin.myfood.classes.UserPreferences;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class FridgeUsersAdapter extends RecyclerView.Adapter {

    /**
     * Overwritten on every bind, so it holds only the most recently bound user; the click handlers
     * look users up by position instead.
     */
    private FridgeUser currentUser;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * One request queue per adapter, created by initImageLoader in the constructor.
     */
    private RequestQueue requestQueue;
    private List<FridgeUser> users;
    private AnalyticsHelper tracker;
    private UserPreferences session;

    public FridgeUsersAdapter(Context context, List<FridgeUser> users, AnalyticsHelper tracker) {
        this.context = context;
        this.users = users;
        this.tracker = tracker;

        this.session = new UserPreferences(context);

        // Must run in the constructor, because bindUser hands imageLoader to each photo view.
        initImageLoader();
    }

    private void initImageLoader() {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so this holds at most 10 bitmaps whatever their
            // byte size.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((UserViewHolder) holder, position);
    }

    /**
     * Sets photo and name at once, and replaces the delete listener on each bind so a recycled row
     * acts for its new position.
     */
    public void bindUser(UserViewHolder holder, final int position) {

        currentUser = getUser(position);

        holder.photoView.setImageUrl(currentUser.getPhoto(), imageLoader);
        holder.nameView.setText(currentUser.getName());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The fridge name is fetched only when delete is tapped, and the dialog is built
                // inside the callback because its text needs that name.
                FridgeRepository.addFridgeNameListener(session.getCurrentFridge(), new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        String fridgeName = dataSnapshot.getValue(String.class);

                        String deleteDialogTemplate = context.getResources().getString(R.string.dialog_delete_users_msg);
                        // The string resource takes two placeholders, filled with the user's name
                        // and then the fridge name.
                        String deleteUserMsg = String.format(deleteDialogTemplate, getUser(position).getName(), fridgeName);

                        new MaterialDialog.Builder(context)
                                .title(R.string.dialog_delete_users_title)
                                .positiveText(R.string.btn_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {

                                    @Override
                                    public void onClick(MaterialDialog materialDialog, DialogAction action) {

                                        // Удаляем пользователя из холодильника
                                        FridgeRepository.removeMember(session.getCurrentFridge(),
                                                getUser(position).getId());

                                        // Removes by object rather than by index, then redraws the
                                        // whole list since no per-item notification is sent.
                                        users.remove(getUser(position));
                                        notifyDataSetChanged();

                                        // Logged only on confirmation, not when the dialog is
                                        // cancelled.
                                        tracker.logSelectContent("Users", "Delete from fridge");
                                    }

                                })
                                .negativeText(R.string.btn_cancel)
                                .content(deleteUserMsg)
                                .show();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }

                });
            }
        });
    }

    public UserViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so the row takes its layout parameters from the RecyclerView
        // without being added to it here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fridge_users, parent, false);

        return new FridgeUsersAdapter.UserViewHolder(view);
    }

    public FridgeUser getUser(int position) {
        return users.get(position);
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public CircularNetworkImageView photoView;
        public ImageView deleteButton;
        public TextView nameView;

        public UserViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.friend_photo);
            deleteButton = view.findViewById(R.id.deleteUserButton);
            nameView = view.findViewById(R.id.friend_name);
        }

    }

}
