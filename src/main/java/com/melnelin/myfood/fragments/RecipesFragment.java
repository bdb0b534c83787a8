/*
 * Shows recipe categories as swipeable tabs. onCreateView inflates the layout and hands the
 * categories listener to FridgeRepository.loadCategories with the user's locale. On a delivery,
 * the listener fills the shared categories list and builds a pager adapter that reads page content
 * and titles from that list by position. The tab strip is attached after the adapter is set.
 */
package com.melnelin.myfood.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.melnelin.myfood.R;
import com.melnelin.myfood.classes.UserPreferences;
import com.melnelin.myfood.data.FridgeRepository;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class RecipesFragment extends Fragment {

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private UserPreferences session;
    private List<String> categories;
    private RecipesPagerAdapter pagerAdapter;
    ValueEventListener categoriesListener = new ValueEventListener() {
        @Override
        public void onDataChange(final DataSnapshot dataSnapshot) {
            // A screen left before the names arrive has no host to build the pages in.
            if (!isAdded())
                return;

            // Names are appended to the list created in onCreateView(); each delivery adds its names after
            // any already there.
            for (final DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                final String name = categorySnapshot.getKey();
                categories.add(name);
            }
            // A fresh adapter is built on each delivery, over the whole list accumulated so far.
            pagerAdapter = new RecipesPagerAdapter(getChildFragmentManager());
            // Converts 4 dp to whole pixels using the screen density; at density 2.0 this is 8 px,
            // at 1.5 it is 6 px.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                             4, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            pager.setAdapter(pagerAdapter);
            // setViewPager builds the tabs from the pager's adapter, so it has to follow
            // setAdapter.
            tabStrip.setViewPager(pager);
        }

        // A cancelled load is ignored, so the pager keeps whatever adapter it had, none if no
        // names were delivered.
        @Override
        public void onCancelled(final DatabaseError firebaseError) {
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater,
                  final ViewGroup container,
                  final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_recipies, container, false);
        session = new UserPreferences(getContext());
        // The list must exist before loadCategories is called, because onDataChange appends to it.
        categories = new ArrayList<String>();
        tabStrip = view.findViewById(R.id.tabs);
        FridgeRepository.loadCategories(session.getLocale(), categoriesListener);
        pager = view.findViewById(R.id.pager);
        // The toolbar belongs to the host activity's layout, not to this fragment's view.
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_title_recipes);
        return view;
    }

    /**
     * Inner class so that it reads the fragment's categories list directly; count, page and title
     * all index that one list.
     */
    public class RecipesPagerAdapter extends FragmentPagerAdapter {

        public RecipesPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page is a new RecipeTabFragment for the name at that position, e.g. position 0
            // takes the first name delivered.
            return RecipeTabFragment.newInstance
                    (categories.get(position));
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {

            return categories.get(position);
        }
    }
}
