package com.melnelin.myfood.customViews;

import android.support.v4.app.Fragment;

import com.melnelin.myfood.application.MyFoodApp;
import com.melnelin.myfood.classes.AnalyticsHelper;

public class BaseFragment extends Fragment {

    protected AnalyticsHelper getAppTracker() {
        return ((MyFoodApp) getActivity().getApplication()).getAnalytics();
    }

    /**
     * Logs a screen view under the concrete subclass each time onResume() runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAppTracker().logSelectContent(getClass());
    }
}
