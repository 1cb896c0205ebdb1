/*
 * Edits notification preferences: a master switch, a choice between my neighborhood and the whole
 * city, and either all news categories or a chosen subset. Each control writes through
 * NotificationSettings and then refreshes the matching switches, and every refresh rebuilds the
 * summary list. Category names and chosen flags are copied into two arrays indexed like
 * newsCategorieList, and the multi-choice dialog edits the flags array in place. The neighborhood
 * and city switches show only when the current user has a neighborhood.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.andres.municiudadano.model.NewsCategorie;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.example.andres.municiudadano.utils.NotificationSettings;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingsActivity extends AppCompatActivity {

    SwitchMaterial mSwitchGeneral;
    /**
     * Holds the child switches. It is hidden and made unclickable while notifications are off.
     */
    private View mChildSwitches;
    SwitchMaterial mSwitchMyNeighborhood;
    SwitchMaterial mSwitchAllCategories;
    SwitchMaterial mSwitchMyCity;
    NotificationSettings mNotificationSettings;
    MaterialButton mSelectCategorie;
    ListView mListSummary;
    /**
     * Index i here matches index i of newsCategoriesNamesList and newsCategoriesPreferenceList.
     */
    List<NewsCategorie> newsCategorieList;
    String[] newsCategoriesNamesList;
    boolean[] newsCategoriesPreferenceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNotificationSettings = new NotificationSettings(this);
        setContentView(R.layout.activity_notification_settings);
        initViews();
    }

    private void initViews() {
        mSwitchGeneral = findViewById(R.id.switch_general);
        mChildSwitches = findViewById(R.id.layout_switches_container);
        mSwitchMyNeighborhood = findViewById(R.id.switch_my_neighborhood);
        mSwitchAllCategories = findViewById(R.id.switch_all_categories);
        mSwitchMyCity = findViewById(R.id.switch_my_city);
        mSelectCategorie = findViewById(R.id.btn_select_categorie);
        mListSummary = findViewById(R.id.list_notifications_settings_summary);

        User user = DBGreenDao.getCurrentUser();

        if(user != null && user.getNeighborhood() != null){
            mSwitchMyNeighborhood.setVisibility(View.VISIBLE);
            mSwitchMyCity.setVisibility(View.VISIBLE);
        }else{
            mSwitchMyNeighborhood.setVisibility(View.GONE);
            mSwitchMyCity.setVisibility(View.GONE);
        }

        // Showing the saved value (setGeneralNotifSwitch below) is no change by the user, so it
        // does not re-enable every category.
        mSwitchGeneral.setOnCheckedChangeListener(((buttonView, isChecked) -> {
            // For example, with a saved value of true, setGeneralNotifSwitch(true) fires this
            // listener with true and nothing is written. The user turning the switch off gives
            // false, which differs and is saved.
            if (isChecked != mNotificationSettings.receiveNotificationsPreference()) toggleGeneralNotif(isChecked);
        }));

        // Applied after the visibility choice above, so a disabled module hides this switch even
        // for a user with a neighborhood. The city switch stays.
        if (!BuildConfig.MODULE_NEIGHBORHOODS_ENABLED) mSwitchMyNeighborhood.setVisibility(View.GONE);

        mSwitchMyNeighborhood.setOnCheckedChangeListener((buttonView, isChecked) -> toggleMyNeighborhood(isChecked));
        // Both switches show one preference from opposite sides. Checking My city stores
        // only-my-neighborhood as false, and setMyNeighborhoodSwitch then flips the other switch
        // to match.
        mSwitchMyCity.setOnCheckedChangeListener(((buttonView, isChecked) -> toggleMyNeighborhood(!isChecked)));

        mSwitchAllCategories.setOnCheckedChangeListener(((buttonView, isChecked) -> toggleAllCategories(isChecked)));

        mSelectCategorie.setOnClickListener(view -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.notification_settings_select_prefered_category));
            // Each tick writes into newsCategoriesPreferenceList, saves every category flag, and
            // turns the all-categories switch off.
            builder.setMultiChoiceItems(newsCategoriesNamesList, newsCategoriesPreferenceList, (dialog, which, isChecked) -> {
                newsCategoriesPreferenceList[which] = isChecked;
                setAllCategoriesSwitch(false, newsCategoriesPreferenceList);
            });

            builder.setCancelable(false);
            builder.setNegativeButton(getString(R.string.close), (dialog, which) -> dialog.dismiss());

            builder.setPositiveButton(getString(R.string.save), (dialog, which) -> {
                dialog.dismiss();
                // Saving with nothing ticked ticks and saves every category and turns
                // notifications off overall. For example, three unticked categories end as true,
                // true, true with the master switch off.
                boolean none = true;
                for(boolean aboolean : newsCategoriesPreferenceList){
                    if(aboolean){
                        none = false;
                        break;
                    }
                }

                if(none){
                    for(int i =0; i< newsCategoriesPreferenceList.length; ++i){
                        newsCategoriesPreferenceList[i] = true;
                    }
                    setAllCategoriesSwitch(false, newsCategoriesPreferenceList);
                    toggleGeneralNotif(false);
                }
            });
            AlertDialog alertDialog = builder.create();

            alertDialog.show();
        });

        // The arrays are filled before the switches are set below, because setAllCategoriesSwitch
        // saves each category from them.
        newsCategorieList = mNotificationSettings.getAllNewsCategories();
        newsCategoriesNamesList = new String[newsCategorieList.size()];
        newsCategoriesPreferenceList = new boolean[newsCategorieList.size()];
        for(int i = 0; i < newsCategorieList.size(); ++i){
            newsCategoriesNamesList[i] = newsCategorieList.get(i).getName();
        }
        for(int i = 0; i < newsCategorieList.size(); ++i){
            newsCategoriesPreferenceList[i] = newsCategorieList.get(i).getReceiveNotificationPreference();
        }

        // setChecked runs a listener only when the state changes. The general listener skips an
        // unchanged value, and the others write back the values just read.
        setGeneralNotifSwitch(mNotificationSettings.receiveNotificationsPreference());
        setAllCategoriesSwitch(mNotificationSettings.receiveAllCategoriesPreference(),  newsCategoriesPreferenceList);
        setMyNeighborhoodSwitch(mNotificationSettings.receiveOnlyMyNeighborhoodPreference());

        setSummary();
    }

    private void toggleAllCategories(boolean isChecked) {
        mNotificationSettings.setAllCategoriesPreference(isChecked);
        setAllCategoriesSwitch(isChecked, newsCategoriesPreferenceList);
    }

    private void toggleMyNeighborhood(boolean isChecked) {
        mNotificationSettings.setOnlyMyNeighboorhoodPrefrence(isChecked);
        setMyNeighborhoodSwitch(isChecked);
    }

    /**
     * Turning notifications on also resets the choice to all categories. Turning them off leaves
     * the category choices as they are.
     */
    private void toggleGeneralNotif(boolean isChecked) {
        mNotificationSettings.setGeneralNotificationPreference(isChecked);
        if(isChecked){
            toggleAllCategories(true);
        }
        setGeneralNotifSwitch(isChecked);
    }

    private void setGeneralNotifSwitch(boolean receiveNotifs) {
        mSwitchGeneral.setChecked(receiveNotifs);
        mChildSwitches.setVisibility( receiveNotifs ? View.VISIBLE : View.GONE);
        mChildSwitches.setBackgroundColor(getResources().getColor(receiveNotifs ? android.R.color.white : android.R.color.darker_gray));
        mChildSwitches.setClickable(receiveNotifs);
        setSummary();
    }

    private void setMyNeighborhoodSwitch(boolean receiveOnlyMyZone) {
        mSwitchMyNeighborhood.setChecked(receiveOnlyMyZone);
        mSwitchMyCity.setChecked(!receiveOnlyMyZone);
        setSummary();
    }

    /**
     * Besides updating the view, this saves ofAll and every flag in preferences, matched by index
     * to newsCategorieList, so both must have the same length. The category chooser shows only
     * when ofAll is false.
     */
    private void setAllCategoriesSwitch(boolean ofAll, boolean[] preferences) {
        mSwitchAllCategories.setChecked(ofAll);
        findViewById(R.id.container_choose_categorie).setVisibility(ofAll ? View.GONE : View.VISIBLE);

        mNotificationSettings.setAllCategoriesPreference(ofAll);

        for(int i = 0; i < preferences.length; ++i){
            mNotificationSettings.setSpecificCategoriePreference(newsCategorieList.get(i).getName(), preferences[i]);
        }
        setSummary();
    }

    public void clickBack(View view){
        onBackPressed();
    }

    /**
     * Categories whose getReceiveNotificationPreference() is true are joined one per line into
     * catSum. For example, Sports on and Culture off give "Sports\n". With notifications off the
     * list has one line, otherwise an area line and a categories line.
     */
    public void setSummary(){
        String catSum = "";
        for(NewsCategorie categorie : newsCategorieList){
            catSum = catSum.concat(categorie.getReceiveNotificationPreference() ? categorie.getName()+"\n" : "");
        }
        List<String> strings = new ArrayList<>();
        if(!mNotificationSettings.receiveNotificationsPreference()) {
            strings.add(getString(((R.string.notification_settings_you_will_not_recieve_notifs))));
        }else {
            strings.add(mNotificationSettings.receiveOnlyMyNeighborhoodPreference() ? getString(((R.string.notification_settings_only_recevive_from_my_neighborhood))) : getString(((R.string.notification_settings_notifs_from_the_whole_city))));
            strings.add(mNotificationSettings.receiveAllCategoriesPreference() ? getString(((R.string.notification_settings_every_category_notif))) : getString(R.string.notification_settings_youll_recieve_only_categorie_list, catSum));
        }

        mListSummary.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item, strings));

    }

}
