package com.melnelin.myfood.customViews;

import android.support.v4.b.p;

import com.melnelin.myfood.application.MyFoodApp;
import com.melnelin.myfood.classes.AnalyticsHelper;

public class BaseFragment extends p {

    protected AnalyticsHelper getAppTracker() {
        return ((MyFoodApp) j().getApplication()).getAnalytics();
    }

    /**
     * Logs a screen view under the concrete subclass each time t() runs.
     */
    @Override
    public void t() {
        super.t();
        getAppTracker().logScreenView(getClass());
    }
}
