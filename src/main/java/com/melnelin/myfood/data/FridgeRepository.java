package com.melnelin.myfood.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import com.melnelin.myfood.R;
import com.melnelin.myfood.listeners.AcceptedItemsListener;
import com.melnelin.myfood.model.FridgeUser;
import com.melnelin.myfood.model.Recipe;
import com.melnelin.myfood.model.notification.NotificationMessage;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.r;
import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.e;
import com.google.firebase.database.g;
import com.google.firebase.database.n;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.util.List;

/**
 * All methods but updateFcmToken use FirebaseAuth.a().b() without a null check, so a non-null
 * result is a precondition for them.
 */
public class FridgeRepository {
	private static e database;

	static {
		database = g.a().b();
	}

	public static String createFridge(final Context context, String name, List<FridgeUser> users) {
		Recipe recipe = new Recipe();
		recipe.setAuthor(FirebaseAuth.a().b().a());
		recipe.setName(name);
		recipe.setAccepted(true);
		recipe.setProducts(null);
		String id = database.a("fridges").a().d();
		database.a("fridges").a(id).a(recipe);
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges").a(id).a(recipe);
		database.a("fridges").a(id).a("users").a(FirebaseAuth.a().b().a()).a("accepted").a(true);
		// setId must come before inviteMembers, which reads the id from the recipe rather than
		// from a parameter.
		recipe.setId(id);
		inviteMembers(context, users, recipe);
		return id;
	}

	public static void updateFcmToken() {
		if (FirebaseAuth.a().b() != null) {
			database.a("users").a(FirebaseAuth.a().b().a()).a("fcmToken").a((Object) FirebaseInstanceId.a().d());
		}
	}

	/**
	 * Sets id to null and accepted to false on the recipe passed in, and a caller holding it sees
	 * both. An empty users list skips the loop, but the notification is still built and sent.
	 */
	public static void inviteMembers(final Context context, List<FridgeUser> users, Recipe recipe) {
		String id = recipe.getId();
		recipe.setId(null);
		recipe.setAccepted(false);
		for (FridgeUser user : users) {
			database.a("users").a(user.getId()).a("fridges").a(id).a(recipe);
			database.a("fridges").a(id).a("users").a(user.getId()).a("accepted").a(false);
		}
		String message = String.format(context.getResources().getString(R.string.notification_invite), FirebaseAuth.a().b().c(),
        		recipe.getName());
		String json = new com.google.gson.Gson().toJson(new NotificationMessage(context, users, message));

		final MediaType JSON = MediaType.parse("application/json");

		OkHttpClient client = new OkHttpClient();

		// Send the invite notification to the invited users through FCM
		RequestBody body = RequestBody.create(JSON, json);
		Request request = new Request.Builder().url(System.getProperty("myfood.fcm.url", "https://fcm.googleapis.com/fcm/send"))
				.addHeader("Content-Type", "application/json")
				.addHeader("Authorization", "key=" + System.getProperty("myfood.fcm.key", ""))
				.post(body).build();

		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override public void onResponse(okhttp3.Call call, Response response) {
				response.body().close();
			}

			@Override public void onFailure(okhttp3.Call call, IOException e) {
			}
		});
	}

	public static void acceptInvitation(Recipe recipe) {
		// The accepted flag lives under both users/<uid>/fridges/<id> and
		// fridges/<id>/users/<uid>. Both are targeted so they agree.
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges").a(recipe.getId()).a("accepted").a(true);
		database.a("fridges").a(recipe.getId()).a("users").a(FirebaseAuth.a().b().a()).a("accepted").a(true);
	}

	public static void addUserFridgesListener(n listener) {
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges").b(listener);
	}

	/**
	 * Only the user-side entry is touched here. leaveFridge and removeMember also touch
	 * fridges/<id>/users/<uid>.
	 */
	public static void removeUserFridge(Recipe recipe) {
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges").a(recipe.getId()).b();
	}

	public static void bindFridgesList(List<Recipe> list, ArrayAdapter<Recipe> adapter) {
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges")
				.a(new AcceptedItemsListener(list, adapter));
	}

	public static void saveUserProfile(String method) {
		// Each pass targets the same method, name and photo keys. With several entries in h(), the
		// last entry is applied last.
		for (r userInfo : FirebaseAuth.a().b().h()) {
			database.a("users").a(FirebaseAuth.a().b().a()).a(method).a((Object) userInfo.a());
			database.a("users").a(FirebaseAuth.a().b().a()).a("name").a((Object) userInfo.c());
			database.a("users").a(FirebaseAuth.a().b().a()).a("photo").a((Object) (userInfo.d() == null ? null : userInfo.d().toString()));
		}
		updateFcmToken();
	}

	public static void addFridgeListener(String id, n listener) {
		database.a("fridges").a(id).b(listener);
	}

	public static void removeMember(String fridgeId, String memberId) {
		database.a("users").a(memberId).a("fridges").a(fridgeId).b();
		database.a("fridges").a(fridgeId).a("users").a(memberId).b();
	}

	public static void addRecipeListener(String id, String fridgeId, n listener) {
		database.a("recipes").a(fridgeId).a(id).b(listener);
	}

	public static void loadCategories(String locale, n listener) {
		database.a("recipes").a(locale).b(listener);
	}

	/**
	 * Both listeners sit under recipes/<fridgeId>/<id>/<author>. The second one watches only its
	 * products child.
	 */
	public static void setRecipeListeners(String id, String author, String fridgeId,
										  n listener, n listener2) {
		database.a("recipes").a(fridgeId).a(id).a(author).b(listener);
		database.a("recipes").a(fridgeId).a(id).a(author).a("products").b(listener2);
	}

	public static void deleteFridge(final String fridgeId) {
		database.a("fridges").a(fridgeId).a("users").b(new n() {
			@Override public void a(b_2 dataSnapshot) {
				// count is the number of children. With 3 members, i reaches 3 on the third pass,
				// so the fridge node follows that member's entry. With no members the loop never
				// runs and fridges/<id> is never reached.
				long count = dataSnapshot.a();
				int i = 0;
				// Remove the fridge from every member; the fridge itself goes after the last one
				for (b_2 member : dataSnapshot.d()) {
					database.a("users").a(member.c()).a("fridges")
							.a(fridgeId).b();
					i++;
					if (i == count) {
						database.a("fridges").a(fridgeId).b();
					}
				}
			}

			@Override public void a(c_2 databaseError) {
			}
		});
	}

	public static void addUserListener(String userId, n listener) {
		database.a("users").a(userId).b(listener);
	}

	public static void addProductListener(String id, String fridgeId, n listener) {
		database.a("products").a(fridgeId).a(id).b(listener);
	}

	public static void leaveFridge(String fridgeId) {
		database.a("users").a(FirebaseAuth.a().b().a()).a("fridges").a(fridgeId).b();
		database.a("fridges").a(fridgeId).a("users").a(FirebaseAuth.a().b().a()).b();
	}

	/**
	 * Unlike addRecipeListener, this path has no fridge segment: it is recipes/<id>.
	 */
	public static void addSingleRecipeListener(String id, n listener) {
		database.a("recipes").a(id).b(listener);
	}

	public static com.google.firebase.b.g getProductImageRef(String imageId) {
		return com.google.firebase.b.c_2.a().a("gs://YOUR_PROJECT_ID.appspot.com")
				.a("images").a("products").a(imageId);
	}

	public static void addFridgeMembersListener(String fridgeId, n listener) {
		database.a("fridges").a(fridgeId).a("users").b(listener);
	}

	public static com.google.firebase.b.g getRecipeImageRef(String imageId) {
		return com.google.firebase.b.c_2.a().a("gs://YOUR_PROJECT_ID.appspot.com")
				.a("images").a("recipes").a(imageId);
	}

	public static void addFridgeNameListener(String id, n listener) {
		database.a("fridges").a(id).a("name").b(listener);
	}
}
