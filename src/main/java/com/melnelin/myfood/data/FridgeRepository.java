/*
 * Static gateway to the Firebase Realtime Database and Storage for fridges, members, recipes,
 * products and user profiles. Fridge membership is stored twice, as users/<uid>/fridges/<fridgeId>
 * and as fridges/<fridgeId>/users/<uid>/accepted, and most membership changes write both sides.
 * Most read methods only attach a single-value listener that the caller supplies, and results
 * arrive asynchronously on that listener. Invitations also post a JSON notification over HTTP with
 * OkHttp.
 */
package com.melnelin.myfood.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.melnelin.myfood.R;
import com.melnelin.myfood.listeners.AcceptedItemsListener;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.model.Fridge;
import com.melnelin.myfood.model.notification.NotificationMessage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

/**
 * All methods but updateFcmToken use FirebaseAuth.getInstance().getCurrentUser() without a null check, so a non-null
 * result is a precondition for them.
 */
public class FridgeRepository {
	/**
	 * Root reference shared by all methods, taken once when the class loads.
	 */
	private static DatabaseReference database;

	static {
		database = FirebaseDatabase.getInstance().getReference();
	}

	/**
	 * Creates a fridge under a push key and copies it into the creator's fridges as accepted. It
	 * then marks the creator accepted in the fridge's users and invites the given users. Writes
	 * carry no completion listener.
	 */
	public static String createFridge(final Context context, String name, List<FridgeUser> users) {
		Fridge fridge = new Fridge();
		fridge.setAuthor(FirebaseAuth.getInstance().getCurrentUser().getUid());
		fridge.setName(name);
		fridge.setAccepted(true);
		fridge.setProducts(null);
		// push().getKey() generates the id on the client, so it is available before any write
		// reaches the server.
		String id = database.child("fridges").push().getKey();
		database.child("fridges").child(id).setValue(fridge);
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges").child(id).setValue(fridge);
		database.child("fridges").child(id).child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("accepted").setValue(true);
		// setId must come before inviteMembers, which reads the id from the fridge rather than
		// from a parameter.
		fridge.setId(id);
		inviteMembers(context, users, fridge);
		// Returns the local id, since inviteMembers has set the fridge's own id to null by now.
		return id;
	}

	/**
	 * Writes the current instance token under the user's fcmToken, and does nothing when nobody is
	 * signed in. getToken can return null before a token exists, and writing null removes the
	 * stored value.
	 */
	public static void updateFcmToken() {
		if (FirebaseAuth.getInstance().getCurrentUser() != null) {
			database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fcmToken").setValue(FirebaseInstanceId.getInstance().getToken());
		}
	}

	/**
	 * Sets id to null and accepted to false on the fridge passed in, and a caller holding it sees
	 * both. An empty users list skips the loop, but the notification is still built and sent.
	 */
	public static void inviteMembers(final Context context, List<FridgeUser> users, Fridge fridge) {
		String id = fridge.getId();
		// Clearing id and accepted before the loop gives every invitee's copy a null id and
		// accepted false, unlike the creator's accepted copy.
		fridge.setId(null);
		fridge.setAccepted(false);
		for (FridgeUser user : users) {
			database.child("users").child(user.getId()).child("fridges").child(id).setValue(fridge);
			database.child("fridges").child(id).child("users").child(user.getId()).child("accepted").setValue(false);
		}
		// notification_invite is formatted with the inviter's display name first, then the fridge
		// name.
		String message = String.format(context.getResources().getString(R.string.notification_invite), FirebaseAuth.getInstance().getCurrentUser().getDisplayName(),
        		fridge.getName());
		String json = new Gson().toJson(new NotificationMessage(context, users, message));

		final MediaType JSON = MediaType.parse("application/json");

		OkHttpClient client = new OkHttpClient();

		// Send the invite notification to the invited users through FCM
		RequestBody body = RequestBody.create(JSON, json);
		// The endpoint and server key come from the system properties myfood.fcm.url and
		// myfood.fcm.key, and the URL defaults to the FCM legacy send endpoint.
		Request request = new Request.Builder().url(System.getProperty("myfood.fcm.url", "https://fcm.googleapis.com/fcm/send"))
				.addHeader("Content-Type", "application/json")
				.addHeader("Authorization", "key=" + System.getProperty("myfood.fcm.key", ""))
				.post(body).build();

		// The call runs asynchronously. A response body is closed to release the connection, and
		// failures are ignored with no retry and no callback to the caller.
		client.newCall(request).enqueue(new Callback() {
			@Override public void onResponse(Call call, Response response) {
				response.body().close();
			}

			@Override public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * Sets accepted to true on both copies of the membership for the signed-in user.
	 */
	public static void acceptInvitation(Fridge fridge) {
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges").child(fridge.getId()).child("accepted").setValue(true);
		database.child("fridges").child(fridge.getId()).child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("accepted").setValue(true);
	}

	public static void addUserFridgesListener(ValueEventListener listener) {
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges").addListenerForSingleValueEvent(listener);
	}

	public static void removeUserFridge(Fridge fridge) {
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges").child(fridge.getId()).removeValue();
	}

	/**
	 * Attaches a persistent child listener, unlike the single-value reads elsewhere, and no
	 * reference to it is kept here for removal.
	 */
	public static void bindFridgesList(List<Fridge> list, ArrayAdapter<Fridge> adapter) {
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges")
				.addChildEventListener(new AcceptedItemsListener(list, adapter));
	}

	/**
	 * method names the child key that receives each provider's uid.
	 */
	public static void saveUserProfile(String method) {
		// Each pass targets the same method, name and photo keys. With several entries in getProviderData(), the
		// last entry is applied last.
		for (UserInfo userInfo : FirebaseAuth.getInstance().getCurrentUser().getProviderData()) {
			database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(method).setValue(userInfo.getUid());
			database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("name").setValue(userInfo.getDisplayName());
			// A missing photo URL writes null, which removes the photo key in Realtime Database.
			database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("photo").setValue(userInfo.getPhotoUrl() == null ? null : userInfo.getPhotoUrl().toString());
		}
		updateFcmToken();
	}

	public static void addFridgeListener(String id, ValueEventListener listener) {
		database.child("fridges").child(id).addListenerForSingleValueEvent(listener);
	}

	/**
	 * Removes both sides of one member's entry; the fridge node stays even if this was the last
	 * member.
	 */
	public static void removeMember(String fridgeId, String memberId) {
		database.child("users").child(memberId).child("fridges").child(fridgeId).removeValue();
		database.child("fridges").child(fridgeId).child("users").child(memberId).removeValue();
	}

	/**
	 * The path is recipes/<locale>/<categoryId>, while loadCategories reads the whole locale
	 * level.
	 */
	public static void addRecipeListener(String categoryId, String locale, ValueEventListener listener) {
		database.child("recipes").child(locale).child(categoryId).addListenerForSingleValueEvent(listener);
	}

	public static void loadCategories(String locale, ValueEventListener listener) {
		database.child("recipes").child(locale).addListenerForSingleValueEvent(listener);
	}

	/**
	 * Both listeners sit under recipes/<locale>/<categoryId>/<recipeId>. The second one watches only its
	 * products child.
	 */
	public static void setRecipeListeners(String categoryId, String recipeId, String locale,
										  ValueEventListener recipeListener, ValueEventListener productsListener) {
		database.child("recipes").child(locale).child(categoryId).child(recipeId).addListenerForSingleValueEvent(recipeListener);
		database.child("recipes").child(locale).child(categoryId).child(recipeId).child("products").addListenerForSingleValueEvent(productsListener);
	}

	/**
	 * Reads the member list once, removes the fridge from each member's list, then removes the
	 * fridge node itself.
	 */
	public static void deleteFridge(final String fridgeId) {
		database.child("fridges").child(fridgeId).child("users").addListenerForSingleValueEvent(new ValueEventListener() {
			@Override public void onDataChange(DataSnapshot dataSnapshot) {
				// With zero members the loop body never runs, so the fridge node itself stays.
				long count = dataSnapshot.getChildrenCount();
				int i = 0;
				// Remove the fridge from every member; the fridge itself goes after the last one
				for (DataSnapshot member : dataSnapshot.getChildren()) {
					database.child("users").child(member.getKey()).child("fridges")
							.child(fridgeId).removeValue();
					i++;
					if (i == count) {
						database.child("fridges").child(fridgeId).removeValue();
					}
				}
			}

			// A cancelled read removes nothing.
			@Override public void onCancelled(DatabaseError databaseError) {
			}
		});
	}

	public static void addUserListener(String userId, ValueEventListener listener) {
		database.child("users").child(userId).addListenerForSingleValueEvent(listener);
	}

	public static void addProductListener(String id, String locale, ValueEventListener listener) {
		database.child("products").child(locale).child(id).addListenerForSingleValueEvent(listener);
	}

	/**
	 * Removes only the signed-in user's two membership entries; the fridge and its other members
	 * stay.
	 */
	public static void leaveFridge(String fridgeId) {
		database.child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("fridges").child(fridgeId).removeValue();
		database.child("fridges").child(fridgeId).child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).removeValue();
	}

	/**
	 * Unlike addRecipeListener, this path has no locale segment: it is recipes/<id>.
	 */
	public static void addSingleRecipeListener(String id, ValueEventListener listener) {
		database.child("recipes").child(id).addListenerForSingleValueEvent(listener);
	}

	public static StorageReference getProductImageRef(String imageId) {
		// Image files live at images/products/<imageId> in the bucket named by this gs URL, and
		// getRecipeImageRef uses images/recipes instead.
		return FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
				.child("images").child("products").child(imageId);
	}

	public static void addFridgeMembersListener(String fridgeId, ValueEventListener listener) {
		database.child("fridges").child(fridgeId).child("users").addListenerForSingleValueEvent(listener);
	}

	public static StorageReference getRecipeImageRef(String imageId) {
		return FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com")
				.child("images").child("recipes").child(imageId);
	}

	/**
	 * Reads only the name child, not the whole fridge.
	 */
	public static void addFridgeNameListener(String id, ValueEventListener listener) {
		database.child("fridges").child(id).child("name").addListenerForSingleValueEvent(listener);
	}
}
