/*
 * Signs the user in with either Facebook or Google, then exchanges the provider token for a
 * Firebase credential. onCreate gets FirebaseAuth, builds the auth-state listener and the Google
 * API client, and onCreateView wires the Facebook login button and the Google button. Results from
 * both flows come back through onActivityResult, which sends request code 9001 to the Google
 * handler and everything else to the Facebook CallbackManager. After a provider login succeeds,
 * the fragment stores profile data in UserPreferences, signs in to Firebase, calls
 * FridgeRepository.saveUserProfile with a provider key on success, and may request GET_ACCOUNTS.
 * The auth-state listener is registered only between onStart and onStop, and it navigates to
 * fridge creation whenever it sees a signed-in user.
 */
package com.melnelin.myfood.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.FacebookProfileCallback;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.ui.NavigationHelper;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends Fragment {


    /**
     * Created in onCreate, attached in onStart and detached in onStop.
     */
    private FirebaseAuth.AuthStateListener authListener;
    /**
     * Assigned in onCreateView and used only from the login callbacks, which run after the view
     * exists.
     */
    UserPreferences preferences;
    FirebaseAuth firebaseAuth;
    CallbackManager callbackManager;
    LoginButton facebookButton;
    ProgressBar progressBar;
    GoogleApiClient googleApiClient;

    /**
     * The Facebook read permissions requested by the login button, filled in initFacebookLogin.
     */
    List<String> permissions;


    /**
     * Runs from onCreate. enableAutoManage ties the client's connect and disconnect to the
     * activity's lifecycle, and connection failures go to the empty listener below.
     */
    private void configureGoogleSignIn(){
        // The ID token requested here is what firebaseAuthWithGoogle passes to GoogleAuthProvider,
        // and requestEmail makes account.getEmail() available to saveGoogleAccount.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();
        googleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    /**
     * When the result is unsuccessful, nothing is saved or signed in and no message is shown.
     */
    private void handleGoogleSignInResult(Intent data) {

            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            if (result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                // Preferences are written synchronously, before the asynchronous Firebase sign-in
                // below has finished.
                saveGoogleAccount(account);
                firebaseAuthWithGoogle(account);
                requestAccountsPermission();
            }
    }


    private void firebaseAuthWithFacebook(AccessToken token) {
        Log.d("FACEBOOK", "firebaseAuthWithFacebook");

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // The completion listener is scoped to the activity, so it is removed if that activity
        // stops before the task finishes.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        Log.d("FIREBASE", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w("FIREBASE", "signInWithCredential", task.getException());
                            Toast.makeText(getContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            // Runs only after Firebase sign-in succeeds, with the key naming the
                            // Facebook provider.
                            FridgeRepository.saveUserProfile("facebookId");
                        }
                    }
                });
    }
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GOOGLE SIGN IN", "firebaseAuthWithGoogle:" + acct.getId());
        // Only the ID token is used, so the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Object>() {
                    @Override
                    public void onComplete(Task<Object> task) {
                        Log.d("GOOGLE SIGN IN", "signInWithCredential:onComplete:" + task.isSuccessful());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.isSuccessful()) {
                            Log.w("GOOGLE SIGN IN", "signInWithCredential", task.getException());
                            Toast.makeText(getContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            // Same as the Facebook path but with the Google provider key.
                            FridgeRepository.saveUserProfile("googleId");
                        }
                    }
                });
    }

    private void startGoogleSignIn(){
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        // Request code 9001 must match the check in onActivityResult(int, int, Intent), which routes this result
        // here instead of to the Facebook callback manager.
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Asks for GET_ACCOUNTS only when it is not granted and no rationale should be shown. When a
     * rationale is expected, nothing is requested and no rationale is shown here.
     */
    private void requestAccountsPermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.GET_ACCOUNTS);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.GET_ACCOUNTS)) {
            // Request code 123 is sent through the activity, so the result goes to the activity's
            // onRequestPermissionsResult, not to this fragment.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.GET_ACCOUNTS}, 123);


        }
    }


    /**
     * Uses the access token the Facebook SDK holds after a successful login, and
     * FacebookProfileCallback receives preferences to store what the Graph request returns.
     */
    private void fetchFacebookProfile() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new FacebookProfileCallback(preferences));

        Bundle parameters = new Bundle();
        // Limits the Graph response to these profile fields.
        parameters.putString("fields", "id,name,link,picture,email,cover");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The CallbackManager dispatches the result to the FacebookCallback registered in
     * initFacebookLogin.
     */
    private void handleActivityCallback(int requestCode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void initFacebookLogin(View view){
        permissions = new ArrayList<> ();
        permissions.add("user_friends");
        permissions.add("email");
        permissions.add("public_profile");
        callbackManager = CallbackManager.Factory.create();
        facebookButton = view.findViewById(R.id.facebook_button);
        progressBar = view.findViewById(R.id.login_progress_bar);
        // Hides the button and shows the spinner when it is tapped. onCancel and onError restore
        // both, while onSuccess leaves the spinner showing.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Binding the button to this fragment sends the login result to this fragment's
        // onActivityResult, which forwards it to callbackManager.
        facebookButton.setFragment(this);
        facebookButton.setReadPermissions(permissions);
        facebookButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("FACEBOOK", "facebook:onSuccess:" + loginResult);
                // Firebase sign-in, the profile fetch and the permission request start in this
                // order, and the first two complete asynchronously and independently.
                firebaseAuthWithFacebook(loginResult.getAccessToken ());
                fetchFacebookProfile();
                requestAccountsPermission();
            }

            @Override
            public void onCancel() {
                Log.d("FACEBOOK", "facebook:onCancel");
                facebookButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FACEBOOK", "facebook:onError", error);
                facebookButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the Google account into preferences. A null photo URL is stored as null rather than
     * converted to text.
     */
    private void saveGoogleAccount(GoogleSignInAccount account) {
        Log.d("TAG1", account.toString());
        preferences.setGoogleId(account.getId ());
        preferences.setEmail(account.getEmail ());
        preferences.setUsername(account.getDisplayName ());
        preferences.setProfileImage(account.getPhotoUrl () == null ? null : account.getPhotoUrl ().toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login,container,false);
        initFacebookLogin(view);
        view.findViewById(R.id.google_sign_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGoogleSignIn();
            }
        });
        // Preferences are created after initFacebookLogin, which is fine because the button
        // callbacks that use them run only after a tap.
        preferences = new UserPreferences(getContext());
        return view;
    }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 9001 matches startGoogleSignIn. Every other code, including the Facebook login's, goes to
    // the CallbackManager.
    if (requestCode == 9001) {
        handleGoogleSignInResult(data);
    }else{
        handleActivityCallback(requestCode,resultCode,data);
    }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAuth  = FirebaseAuth.getInstance();
        // Firebase also calls this listener right after it is added in onStart. So a user who is
        // already signed in is sent to fridge creation without tapping either button.
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    Log.d("FIREBASE", "onAuthStateChanged:signed_in:" + user.getUid());
                    user.getEmail();
                    // Runs on every signed-in notification, including the one that follows a
                    // successful Facebook or Google sign-in.
                    NavigationHelper.getInstance().showCreateFridgeAfterLogin((AppCompatActivity) getActivity());
                } else {
                    // User is signed out
                    Log.d("FIREBASE", "onAuthStateChanged:signed_out");
                }
            }
        };
        // Needs getActivity(), which is available in onCreate because the fragment is already
        // attached.
        configureGoogleSignIn();
    }
    @Override
    public void onStart(){
        super.onStart();
        // Pairs with the removal in onStop(), so the listener is attached only between onStart() and onStop().
        firebaseAuth.addAuthStateListener(authListener);
    }
    @Override
    public void onStop(){
        super.onStop();
        // Removing the listener here stops navigation callbacks while the fragment is stopped;
        // onStart adds it again.
        if (authListener!=null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }
}
