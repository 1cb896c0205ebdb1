/*
 * Shows a bottom sheet with two choices of incident source and reports the chosen constant to a
 * listener. newInstance puts the listener on the new fragment. onCreateView wires each option view
 * to select, which closes the sheet and then passes MINE or NEARBY to that listener.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.andres.municiudadano.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Which incidents the map shows: the citizen's own (option 1) or those near the device (option 3).
 */
public class IncidentsSourceFilterBottomSheetDialog extends BottomSheetDialogFragment {

    public static final int MINE = 1;
    public static final int NEARBY = 3;

    private BottomSheetListener mListener;

    /**
     * Use this instead of the constructor: a sheet made any other way has no listener, and its
     * taps only close it.
     */
    public static IncidentsSourceFilterBottomSheetDialog newInstance(BottomSheetListener listener) {
        IncidentsSourceFilterBottomSheetDialog dialog = new IncidentsSourceFilterBottomSheetDialog();
        dialog.mListener = listener;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bottom_sheet_incidents_filter, container, false);
        // Each option view maps to one fixed constant. The layout must contain both ids, or
        // findViewById returns null and setOnClickListener throws.
        v.findViewById(R.id.option_mine).setOnClickListener(view -> select(MINE));
        v.findViewById(R.id.option_nearby).setOnClickListener(view -> select(NEARBY));
        return v;
    }

    private void select(int option) {
        // Dismissing comes first, so the sheet closes even when no listener is set.
        dismiss();
        // Kept only in the field: a sheet recreated by its fragment manager has none.
        if (mListener != null) mListener.onOptionSelected(option);
    }

    public interface BottomSheetListener {
        void onOptionSelected(int selectedOption);
    }
}
