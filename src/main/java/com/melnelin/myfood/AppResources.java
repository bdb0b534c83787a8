package com.melnelin.myfood;

/** The app's styleable attribute arrays (declared in res/values/attrs.xml) for its custom views. */
public final class AppResources {
    public static final class Styleables {
        public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;
        public static final int[] TintOnStateImageView = R.styleable.TintOnStateImageView;
    }
}
