package com.example.andres.municiudadano.model.Funcionality;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Login state of the citizen: logged in while the preferences hold "ID_CIUDADANO" (written at
 * login, removed at logout). The live data follows every change of that key.
 */
public class UserUtil {

    private static final String KEY_ID_CIUDADANO = "ID_CIUDADANO";
    private static UserUtil sInstance;

    private final SharedPreferences mSharedPreferences;
    private final MutableLiveData<Boolean> mStatus = new MutableLiveData<>();
    // Kept in a field: the preferences hold their listeners weakly.
    private final SharedPreferences.OnSharedPreferenceChangeListener mListener = (prefs, key) -> {
        if (key == null || KEY_ID_CIUDADANO.equals(key)) mStatus.postValue(isLoggedIn());
    };

    private UserUtil(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        mStatus.setValue(isLoggedIn());
        sharedPreferences.registerOnSharedPreferenceChangeListener(mListener);
    }

    public static synchronized UserUtil getInstance(SharedPreferences sharedPreferences) {
        if (sInstance == null || sInstance.mSharedPreferences != sharedPreferences) {
            sInstance = new UserUtil(sharedPreferences);
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return mSharedPreferences.contains(KEY_ID_CIUDADANO);
    }

    public LiveData<Boolean> getStatusLiveData() {
        return mStatus;
    }
}
