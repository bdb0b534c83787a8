package com.melnelin.myfood.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.j;
import com.facebook.l;
import com.facebook.login.o;
import com.facebook.login.widget.LoginButton;
import com.facebook.s;
import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.FacebookProfileCallback;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.melnelin.myfood.ui.NavigationHelper;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen offering Facebook and Google sign-in. Each path turns its token into a Firebase
 * credential. The auth listener opens the main screen whenever it sees a signed-in user.
 */
public class LoginFragment extends Fragment {


    private FirebaseAuth.a_2 authListener;
    UserPreferences preferences;
    FirebaseAuth firebaseAuth;
    com.facebook.f callbackManager;
    LoginButton facebookButton;
    ProgressBar progressBar;
    com.google.android.gms.common.api.c_2 googleApiClient;

    List<String> permissions;


    /**
     * Must run before startGoogleSignIn, which reads googleApiClient; the client is bound to the
     * host activity.
     */
    private void configureGoogleSignIn(){
        GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.d_3)
                .a("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .b()
                .d();
        googleApiClient = new com.google.android.gms.common.api.c_2.a_2(getActivity())
                .a(getActivity(), new com.google.android.gms.common.api.c_2.c_3() {
                    @Override
                    public void a(com.google.android.gms.common.a_2 connectionResult) {

                    }
                })
                .a(com.google.android.gms.auth.api.a_2.f, gso)
                .b();
    }

    /**
     * An unsuccessful result is ignored without any message. On success the account is written to
     * preferences before the Firebase sign-in starts.
     */
    private void handleGoogleSignInResult(Intent data) {

            com.google.android.gms.auth.api.signin.b_2 result = com.google.android.gms.auth.api.a_2.k.a(data);

            if (result.c()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.a();
                saveGoogleAccount(account);
                firebaseAuthWithGoogle(account);
                requestAccountsPermission();
            }
    }


    private void firebaseAuthWithFacebook(com.facebook.a_2 token) {
        Log.d("FACEBOOK", "firebaseAuthWithFacebook");

        // Converts the Facebook access token into a Firebase credential.
        com.google.firebase.auth.a_2 credential = com.google.firebase.auth.d.a(token.b());
        firebaseAuth.a(credential)
                .a(getActivity(), new com.google.android.gms.d.a_2<Object>() {
                    @Override
                    public void a(com.google.android.gms.d.e<Object> task) {
                        Log.d("FIREBASE", "signInWithCredential:onComplete:" + task.b());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.b()) {
                            Log.w("FIREBASE", "signInWithCredential", task.d());
                            Toast.makeText(getContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            // Registration happens only after Firebase sign-in succeeds, tagged
                            // with "facebookId"; the Google path uses "googleId".
                            FridgeRepository.saveUserProfile("facebookId");
                        }
                    }
                });
    }
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("GOOGLE SIGN IN", "firebaseAuthWithGoogle:" + acct.a());
        com.google.firebase.auth.a_2 credential = com.google.firebase.auth.p.a(acct.b(), null);
        firebaseAuth.a(credential)
                .a(getActivity(), new com.google.android.gms.d.a_2<Object>() {
                    @Override
                    public void a(com.google.android.gms.d.e<Object> task) {
                        Log.d("GOOGLE SIGN IN", "signInWithCredential:onComplete:" + task.b());

                        // If sign in fails, display a message to the user. If sign in succeeds
                        // the auth state listener will be notified and logic to handle the
                        // signed in user can be handled in the listener.
                        if (!task.b()) {
                            Log.w("GOOGLE SIGN IN", "signInWithCredential", task.d());
                            Toast.makeText(getContext(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }else{
                            FridgeRepository.saveUserProfile("googleId");
                        }
                    }
                });
    }

    private void startGoogleSignIn(){
        Intent signInIntent = com.google.android.gms.auth.api.a_2.k.a(googleApiClient);
        // Request code 9001 must match the check in onActivityResult(int, int, Intent), which routes this result
        // here instead of to the Facebook callback manager.
        startActivityForResult(signInIntent, 9001);
    }

    private void requestAccountsPermission(){
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.GET_ACCOUNTS);
        // The request is made only when GET_ACCOUNTS is not granted and the second check returns
        // false; otherwise nothing is asked.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED &&
                !android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.GET_ACCOUNTS)) {
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.GET_ACCOUNTS}, 123);


        }
    }


    /**
     * Builds a profile request for the current access token. The response goes to
     * FacebookProfileCallback, which is given the preferences.
     */
    private void fetchFacebookProfile() {
        s request = s.a(
                com.facebook.a_2.a(),
                new FacebookProfileCallback(preferences));

        Bundle parameters = new Bundle();
        // Limits the response to these profile fields.
        parameters.putString("fields", "id,name,link,picture,email,cover");
        request.a(parameters);
        request.j();
    }

    private void handleActivityCallback(int requestCode, int resultCode, Intent data){
        // Every result other than Google's 9001 is forwarded here so the LoginButton callback can
        // complete.
        callbackManager.a(requestCode, resultCode, data);
    }

    private void initFacebookLogin(View view){
        permissions = new ArrayList<> ();
        permissions.add("user_friends");
        permissions.add("email");
        permissions.add("public_profile");
        callbackManager = com.facebook.f.a_2.a();
        facebookButton = (LoginButton) view.findViewById(R.id.facebook_button);
        progressBar = (ProgressBar) view.findViewById(R.id.login_progress_bar);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // Makes the login result come back to this fragment rather than to the activity, which is
        // what lets handleActivityCallback see it.
        facebookButton.setFragment(this);
        facebookButton.setReadPermissions(permissions);
        facebookButton.a(callbackManager, new j<o>() {
            @Override
            public void a(o loginResult) {
                Log.d("FACEBOOK", "facebook:onSuccess:" + loginResult);
                // Firebase sign-in, the profile fetch and the permission request all start here
                // without waiting on one another.
                firebaseAuthWithFacebook(loginResult.a ());
                fetchFacebookProfile();
                requestAccountsPermission();
            }

            @Override
            public void a() {
                Log.d("FACEBOOK", "facebook:onCancel");
                facebookButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void a(l error) {
                Log.d("FACEBOOK", "facebook:onError", error);
                facebookButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void saveGoogleAccount(GoogleSignInAccount account) {
        Log.d("TAG1", account.toString());
        preferences.setGoogleId(account.a ());
        preferences.setEmail(account.c ());
        preferences.setUsername(account.d ());
        preferences.setProfileImage(account.g () == null ? null : account.g ().toString());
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
        // Assigned after initFacebookLogin; it is read only from sign-in callbacks, which run
        // after this method returns.
        preferences = new UserPreferences(getContext());
        return view;
    }

@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request code 9001 marks a Google sign-in result; every other result goes to the Facebook
    // callback manager.
    if (requestCode == 9001) {
        handleGoogleSignInResult(data);
    }else{
        handleActivityCallback(requestCode,resultCode,data);
    }
}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAuth  = FirebaseAuth.a();
        authListener = new FirebaseAuth.a_2() {
            @Override
            public void a(FirebaseAuth firebaseAuth) {
                com.google.firebase.auth.l user = firebaseAuth.b();
                if (user != null) {
                    // User is signed in
                    Log.d("FIREBASE", "onAuthStateChanged:signed_in:" + user.a());
                    user.d();
                    // Every notification with a signed-in user opens the main screen.
                    NavigationHelper.getInstance().showLoginScreen((android.support.v7.app.AppCompatActivity) getActivity());
                } else {
                    // User is signed out
                    Log.d("FIREBASE", "onAuthStateChanged:signed_out");
                }
            }
        };
        configureGoogleSignIn();
    }
    @Override
    public void onStart(){
        super.onStart();
        // Pairs with the removal in onStop(), so the listener is attached only between onStart() and onStop().
        firebaseAuth.a(authListener);
    }
    @Override
    public void onStop(){
        super.onStop();
        if (authListener!=null) {
            firebaseAuth.b(authListener);
        }
    }
}
