/*
 * Collects the signed-in user's Graph API friends who also have a record under the Firebase users
 * node. loadFriends runs a blocking /me/friends request on a separate thread and waits for that
 * thread to end. The response callback, onCompleted, replaces the static friends list, gathers
 * friend ids from the JSON data array, then reads all users once, adding each whose facebook id
 * matches and notifying the static adapter. getAdapter wraps the current friends list in an
 * InviteFriendsAdapter.
 */
package com.melnelin.myfood.friends;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.melnelin.myfood.adapters.InviteFriendsAdapter;
import com.melnelin.myfood.model.FridgeUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriends extends ArrayList<FridgeUser> implements GraphRequest.Callback {

    /**
     * Replaced by a new list on every response; anyone still holding the old reference sees no
     * later additions.
     */
    private static volatile List<FridgeUser> friends;
    /**
     * Static so the database listener inside onCompleted can notify the most recently created
     * adapter.
     */
    private static InviteFriendsAdapter adapter;

    private FacebookFriends() { }

    public static InviteFriendsAdapter getAdapter(Context context) {
        // Runs the request before the adapter is built, so the adapter wraps whatever list friends
        // refers to afterwards.
        loadFriends();
        adapter = new InviteFriendsAdapter(context, friends);
        return adapter;
    }

    public static List<FridgeUser> loadFriends() {
        final List<FridgeUser> result = friends;
        Thread fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchFriends();
            }
        });
        fetchThread.start();
        try {
            // Blocks the calling thread until executeAndWait has returned on the fetch thread.
            fetchThread.join();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early; the method still returns normally.
            e.printStackTrace();
        }
        return result;
    }

    private static void fetchFriends() {
        // The new FacebookFriends instance serves only as the callback that receives the response.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
              "/me/friends",
              null,
              HttpMethod.GET,
              new FacebookFriends()).executeAndWait();
    }

    @Override
    public void onCompleted(GraphResponse response) {
        JSONObject json = response.getJSONObject();
        // The list is replaced before the null check, so a failed request leaves friends empty
        // rather than holding the earlier result.
        friends = new ArrayList<>();
        // A failed request has no JSON object.
        if (json == null) {
            return;
        }
        try {
            JSONArray array = json.getJSONArray("data");
            // This local list holds the friends' facebook ids; each user's facebook id is
            // matched against it.
            final List<String> friendIds = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject friendObject = array.getJSONObject(i);
                friendIds.add(friendObject.getString("id"));
            }
            // The users node is read once, asynchronously, so matches are appended after this
            // method has returned.
            FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot userSnapshot : dataSnapshot.getChildren()) {
                        FridgeUser user = userSnapshot.getValue(FridgeUser.class);
                        // The id comes from the snapshot key, overriding any id in the stored
                        // value.
                        user.setId(userSnapshot.getKey());
                        // Matching is exact string equality; a user with a null facebook id never
                        // matches, since every collected id comes from getString.
                        if (friendIds.contains(user.getFacebookId())) {
                            FacebookFriends.friends.add(user);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {

                }
            });
        } catch (JSONException e) {
        }
    }
}
