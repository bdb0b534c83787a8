// Stand-in for the Facebook SDK's LoginButton (not the real SDK): a Button whose click runs the app's
// own click listener, then starts the host's login screen from the fragment for a result (request
// code CallbackManager.LOGIN, an Intent with action LOGIN and the read permissions); the result goes to the
// callback manager the button was registered with.
package com.facebook.login.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    public static final String LOGIN = "com.facebook.login.LOGIN";

    private OnClickListener listener;
    private Fragment fragment;
    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            fragment.startActivityForResult(new Intent(LOGIN)
                    .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), CallbackManager.LOGIN);
        });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setReadPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.registerLogin(callback);
    }
}
