/*
 * Shows a screen with an image carousel above a tabbed pager. The carousel slides come from a JSON
 * array in Firebase Remote Config, which Gson parses into a list. Its size sets the CarouselView
 * page count, and the carousel then calls back for each page to load that slide's URL with Glide.
 * The tabs are bound to a MediaTabsAdapter in a ViewPager, and the argument
 * "MEDIA_SELECTED_OPTION_ID" picks the starting tab. Reselecting a tab hides the tab strip when
 * that page has no title.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.adapters.MediaTabsAdapter;
import com.example.andres.municiudadano.model.DTO.FirebaseCarouselMediaImage;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class FragmentMedia extends Fragment implements ImageListener,
        TabLayout.OnTabSelectedListener {

    private static final String FB_KEY_CAROUSEL_IMAGES = "media_carousel_slides";
    private ViewPager viewPager;

    /**
     * Starts empty, so the carousel can be sized before any config has been read.
     */
    private List<FirebaseCarouselMediaImage> mCarouselImages = new ArrayList<>();

    private MediaTabsAdapter adapter;

    public FragmentMedia() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        viewPager = null;
        adapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setImagesCarousel, because the page count is taken from the list that
        // this call fills.
        fecthCarouselImages();
        setImagesCarousel();
        // Falls back to tab 0 when there are no arguments; Bundle.getInt also returns 0 when the
        // key is missing.
        final int MEDIA_TAB_SELECTED = getArguments() != null ? getArguments().getInt("MEDIA_SELECTED_OPTION_ID"): 0;
        configureTabs(MEDIA_TAB_SELECTED);
    }

    private void fecthCarouselImages(){
        String jsonCarouselImg = FirebaseRemoteConfig.getInstance().getString(FB_KEY_CAROUSEL_IMAGES);
        Gson gson = new GsonBuilder().create();
        ArrayList<FirebaseCarouselMediaImage> images = gson.fromJson(jsonCarouselImg, new TypeToken<ArrayList<FirebaseCarouselMediaImage>>(){}.getType());
        // Gson returns null for an empty string, so a missing config value becomes an empty list
        // and the carousel gets zero pages.
        mCarouselImages = ObjectUtils.defaultIfNull(images, new ArrayList<>());
    }

    private void setImagesCarousel(){
        CarouselView carouselView = requireView().findViewById(R.id.carouselView);
        carouselView.setImageListener(this);
        carouselView.setPageCount(mCarouselImages.size());
    }


    private void configureTabs(int tabPosition){
        adapter = new MediaTabsAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager = requireView().findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = requireView().findViewById(R.id.tabs);
        // Tab labels come from the adapter's page titles, and selecting a tab moves the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        // For example, an argument of 1 opens the second page.
        tabLayout.selectTab(tabLayout.getTabAt(tabPosition));

    }


    @Override
    public void setImageForPosition(int position, ImageView imageView) {
        // Position runs from 0 to size-1, because the page count was set from this same list.
        FirebaseCarouselMediaImage image = mCarouselImages.get(position);
        Glide.with(requireContext())
                .load(image.getUrl())
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
       // StringUtils.isEmpty treats a null title as empty, so an untitled page also hides the tab
       // strip.
       if(StringUtils.isEmpty(adapter.getPageTitle(tab.getPosition()))){
           requireView().findViewById(R.id.tabs).setVisibility(View.GONE);
       }else {
           requireView().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
       }
    }
}
