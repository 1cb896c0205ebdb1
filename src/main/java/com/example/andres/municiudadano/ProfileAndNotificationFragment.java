/*
 * Hosts the profile and the notification inbox under two tabs, swapping a child fragment in one
 * container. newInstance stores which tab opens first; on first creation that argument picks the
 * child and the tab, while after a restore the child already present decides. Each later tab
 * selection replaces the child with a new fragment.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

/**
 * The profile tab: the citizen's profile and the notification inbox, one tab each.
 */
public class ProfileAndNotificationFragment extends Fragment {

    private static final String ARG_OPTION = "profile option";
    /**
     * These serve both as argument values and as tab positions, so they must match the order of
     * the tabs in the layout.
     */
    public static final int OPTION_PROFILE = 0;
    public static final int OPTION_NOTIFICATIONS = 1;

    /**
     * @param option OPTION_PROFILE or OPTION_NOTIFICATIONS; null opens the profile.
     */
    public static Fragment newInstance(@Nullable Integer option) {
        ProfileAndNotificationFragment fragment = new ProfileAndNotificationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_OPTION, option != null ? option : OPTION_PROFILE);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_and_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a restore the child manager already holds the last child, so the selected tab is
        // read from it rather than from the arguments.
        int option = getChildFragmentManager().findFragmentById(R.id.profile_notification_content) instanceof FragmentNotifications
                ? OPTION_NOTIFICATIONS : OPTION_PROFILE;
        // Only on first creation; on restore the saved child is kept and no transaction is made.
        if (savedInstanceState == null) {
            option = requireArguments().getInt(ARG_OPTION, OPTION_PROFILE);
            show(option);
        }
        TabLayout tabs = view.findViewById(R.id.tabs);
        // Selecting before the listener is added avoids a show call for the tab chosen here.
        tabs.getTabAt(option).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new child, so any state in the previous child is lost.
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * replace, not add, keeps a single child in the container; commit is asynchronous, so the swap
     * happens after this method returns.
     */
    private void show(int option) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.profile_notification_content, option == OPTION_NOTIFICATIONS ? new FragmentNotifications() : new ProfileFragment())
                .commit();
    }
}
