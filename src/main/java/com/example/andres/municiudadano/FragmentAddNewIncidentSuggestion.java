package com.example.andres.municiudadano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shown by FragmentReclamos, its host, when the citizen has no incidents yet: a prompt to report
 * the first one.
 */
public class FragmentAddNewIncidentSuggestion extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_new_incident_suggestion, container, false);
        v.findViewById(R.id.btn_new_incident).setOnClickListener(view -> ((FragmentReclamos) requireParentFragment()).clickAddIncident());
        return v;
    }
}
