/*
 * Shows a login prompt whose button asks the hosting MenuPrincipalActivity to open the login
 * screen. The layout is inflated in onCreateView, and the click listener is attached in
 * onViewCreated once the view exists.
 */
package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class LoginSuggestionFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_suggestion, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners(view);
    }

    private void initListeners(View view) {
        view.findViewById(R.id.btn_login).setOnClickListener( view1 -> {
            // getActivity() returns null when the fragment is not attached, so a tap at that
            // moment does nothing. The cast expects the host to be MenuPrincipalActivity.
            MenuPrincipalActivity menuPrincipalActivity = (MenuPrincipalActivity) getActivity();
            if(menuPrincipalActivity == null){
                return;
            }
            menuPrincipalActivity.showLogin();
        });

    }
}
