/*
 * Hands out the neighbourhood-choosing bottom sheet, typed only as a BottomSheetDialogFragment, so
 * callers never depend on the concrete dialog. The click listener and the welcome flag are passed
 * on unchanged.
 */
package com.example.andres.municiudadano.flavors;

import com.example.andres.municiudadano.adapters.NeighboorhoodAdapter;
import com.example.andres.municiudadano.utils.BottomSheetDialog.ChooseNeighborhoodBottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The dialog this town offers for choosing the citizen's neighbourhood.
 */
public class NeighboorhoodPicker {

    public static BottomSheetDialogFragment getChooseNeighoodDialog(NeighboorhoodAdapter.OnItemClickListener listener, boolean showWelcomeMessage) {
        return new ChooseNeighborhoodBottomSheetDialog(listener, showWelcomeMessage);
    }
}
