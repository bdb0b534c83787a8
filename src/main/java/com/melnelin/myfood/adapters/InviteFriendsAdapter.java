/*
 * Presents friends in a RecyclerView with a photo, a name and a check box, and collects the
 * checked ones in selectedFriends, which callers read through getSelectedFriends. The check state
 * of each row is rebuilt from that list on every bind, so a selection survives scrolling and view
 * recycling. Photos load through a Volley image loader with a per-adapter LRU cache of ten
 * entries.
 */
package com.melnelin.myfood.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.melnelin.myfood.R;
import com.melnelin.myfood.customViews.CircularNetworkImageView;
import com.melnelin.myfood.model.FridgeUser;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Holds only the most recently bound friend; the check listener looks its friend up again by
     * position.
     */
    private FridgeUser currentFriend;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private List<FridgeUser> friends;
    /**
     * Owned by the adapter; contains and remove on it match friends through FridgeUser equality.
     */
    private final List<FridgeUser> selectedFriends = new ArrayList<FridgeUser>();

    public InviteFriendsAdapter(Context context, List<FridgeUser> friends) {

        this.context = context;
        this.friends = friends;

        // Run in the constructor so imageLoader exists before the first bind.
        initImageLoader();
    }

    private void initImageLoader() {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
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
        return friends.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((InviteViewHolder) holder, position);
    }

    public void bindFriend(final InviteViewHolder holder, final int position) {
        currentFriend = getFriend(position);

        holder.photoView.setImageUrl(currentFriend.getPhoto(), imageLoader);
        holder.nameView.setText(currentFriend.getName());
        // A recycled row still has its previous friend's listener and check until both are reset.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Done while no listener is attached, so restoring the state adds nothing to and removes
        // nothing from selectedFriends.
        holder.checkBox.setChecked(selectedFriends.contains(currentFriend));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking adds the friend and unchecking removes one matching entry, both using
                // the position captured at bind time.
                if (isChecked) {
                    selectedFriends.add(getFriend(position));
                } else {
                    selectedFriends.remove(getFriend(position));
                }
            }

        });
    }

    public InviteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friends_to_invite, parent, false);

        return new InviteViewHolder(view);
    }

    public FridgeUser getFriend(int position) {
        return friends.get(position);
    }

    public List<FridgeUser> getSelectedFriends() {
        // Returns the live list, not a copy, so later checks and unchecks show through to the
        // caller.
        return selectedFriends;
    }

    public List<FridgeUser> getFriends() {
        // Also the live list given to the constructor.
        return friends;
    }

    public static class InviteViewHolder extends RecyclerView.ViewHolder {

        public CircularNetworkImageView photoView;
        public CheckBox checkBox;
        public TextView nameView;

        public InviteViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.friend_photo);
            checkBox = itemView.findViewById(R.id.friend_to_invite);
            nameView = itemView.findViewById(R.id.friend_name);
        }

    }

}
