/*
 * Shows a bottom sheet with the app's version name and a button that opens the privacy policy web
 * page through whatever app handles a view intent.
 */
package com.example.andres.municiudadano.utils.BottomSheetDialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.andres.municiudadano.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class AboutBottomSheetDialog extends BottomSheetDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The version label is filled in before the view is returned, so the sheet shows the
        // version from its first frame.
        View v = inflater.inflate(R.layout.bottom_sheet_about, container, false);
        TextView tvVersion = v.findViewById(R.id.tvVersion);
        configVersionApp(tvVersion);
        View btnPolicy = v.findViewById(R.id.btn_privacy_policy);
        btnPolicy.setOnClickListener((View view) -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://app-vendor.example/privacy_policy_cd.html"));
            startActivity(intent);
        });
        return v;
    }

    private void configVersionApp(TextView tvVersion) {
        try {
            // The label reads as the localized "version" string, a space, then the versionName
            // from this package's own PackageInfo.
            tvVersion.setText(getString(R.string.version) + " " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and the label keeps the text
            // it had in the layout.
            e.printStackTrace();
        }
    }
}
