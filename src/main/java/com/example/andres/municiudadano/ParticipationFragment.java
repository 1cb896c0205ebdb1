/*
 * Hosts a tabbed pager for citizen participation: an incidents tab always, and a suggestions tab
 * only when the build enables that module. onCreateView builds the tabs through configureTabs,
 * which gets the tab list from getTabItems, hands it to ParticipationTabsAdapter on the child
 * fragment manager, and links the TabLayout to the ViewPager. The boolean argument stored by
 * getInstance is read during that setup to open on the suggestions tab. The viewPager field is
 * shared with the tab listener and is cleared when the view is destroyed.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.andres.municiudadano.adapters.ParticipationTabsAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ParticipationFragment extends Fragment implements TabLayout.OnTabSelectedListener{

    private ViewPager viewPager;
    /**
     * Argument key written by getInstance and read in configureTabs; a missing key reads as false.
     */
    private static final String BUNDLE_GO_TO_SUGGESTIONS = "goToSuggestions";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_menu_participation, container, false);
        // Tabs are built only when getActivity returns non-null. Otherwise the view is
        // returned without an adapter.
        if( getActivity() != null )
            configureTabs(v, getChildFragmentManager());
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager belongs to the destroyed view; the field is set again on the next
        // onCreateView.
        viewPager = null;
    }

    private void configureTabs(View v, FragmentManager childFragmentManager) {
        final TabLayout tabLayout = v.findViewById(R.id.tabs);
        List<ParticipationTabsAdapter.TabItem> tabs = getTabItems(tabLayout, BuildConfig.MODULE_SUGGESTIONS_ENABLED);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle, and
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the tab on screen.
        ParticipationTabsAdapter adapter = new ParticipationTabsAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, tabs );
        viewPager = v.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        Bundle mBundle = getArguments();
        if( mBundle == null )
            return;

        if( mBundle.getBoolean(BUNDLE_GO_TO_SUGGESTIONS, false) ){
            // Index 1 is the suggestions tab, which getTabItems adds second and only when the
            // module is enabled.
            viewPager.setCurrentItem(1);
        }
    }



    /**
     * Retorna una lista con los fragment y datos del tab
     */
    private List<ParticipationTabsAdapter.TabItem> getTabItems(TabLayout tabLayou, boolean isSuggestionsModuleEnabled) {

        // Order sets the tab positions: incidents at 0, suggestions at 1.
        List<ParticipationTabsAdapter.TabItem>  list = new ArrayList<>();
        list.add( new ParticipationTabsAdapter.TabItem( getString(R.string.title_tab_incident), new FragmentReclamos()) );
        if( isSuggestionsModuleEnabled )
        {
            tabLayou.setVisibility(View.VISIBLE);
            list.add( new ParticipationTabsAdapter.TabItem( getString(R.string.title_tab_suggestion), new FragmentSugerencias()) );
        }else{
            // With only the incidents tab, the tab strip is hidden and the pager shows that page
            // alone.
            tabLayou.setVisibility(View.GONE);
        }
        return list;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager on the page of the tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public static ParticipationFragment getInstance(boolean navigateToSuggestions) {
        ParticipationFragment participationFragment = new ParticipationFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_GO_TO_SUGGESTIONS, navigateToSuggestions);
        participationFragment.setArguments(args);
        return participationFragment;
    }
}
