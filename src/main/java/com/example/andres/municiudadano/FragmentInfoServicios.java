/*
 * Lists municipal information services in a RecyclerView, filters them as the user types in a
 * SearchView, and records each settled search to Firebase Realtime Database. Each keystroke
 * filters the adapter at once and restarts a two-second timer on the shared Handler. When the
 * timer fires, it writes the query, the citizen id from SharedPreferences and the current result
 * count. onDestroyView cancels any pending timer before it drops the adapter, so a late log cannot
 * read a cleared adapter.
 */
package com.example.andres.municiudadano;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.adapters.InfoServicioAdapter;
import com.example.andres.municiudadano.flavors.Infoservicios;
import com.example.andres.municiudadano.model.InfoServicio;
import com.example.andres.municiudadano.model.InfoServicioSearch;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FragmentInfoServicios extends Fragment {

    private InfoServicioAdapter mAdapter;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by the search listener and onDestroyView; it holds at most one pending log, because
     * each keystroke clears the previous one.
     */
    private Handler logQueryHandler = new Handler();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_infoservicios,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initObjects();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pending log calls mAdapter.getItemCount(), so it must be cancelled before mAdapter
        // is set to null.
        logQueryHandler.removeCallbacksAndMessages(null);
        mAdapter = null;
    }

    private void initObjects(){
        if(getActivity() != null){
            sharedPreferences = getActivity().getSharedPreferences("PREFERENCES",Context.MODE_PRIVATE);
        }
    }

    private void initViews(){
        setHasOptionsMenu(true);
        RecyclerView mRecyclerView = requireView().findViewById(R.id.rv_infoservicios);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        List<InfoServicio> infoServicios = new Infoservicios(getActivity(),getContext()).getInfoServicios();
        // An item with an Intent starts that activity, and its Runnable action is then ignored; an
        // item with neither does nothing.
        mAdapter = new InfoServicioAdapter(infoServicios, servicio -> {
            if(servicio.getIntent() != null ){
                startActivity(servicio.getIntent());
            }else if (servicio.getAction() != null){
                servicio.getAction().run();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        SearchView searchView = requireView().findViewById(R.id.searchView);
        searchView.setQueryHint(getString(R.string.hint_search_infoservicios));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit key to the SearchView's default handling;
                // filtering has already happened in onQueryTextChange.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // Log the search only once the user stops typing for 2 seconds
                logQueryHandler.removeCallbacksAndMessages(null);
                logQueryHandler.postDelayed(()-> logQueryIntention(query),2000);
                mAdapter.getFilter().filter(query);
                return false;
            }
        });
        // Runs the filter once with an empty query, so the list starts in the same state that
        // clearing the search box gives.
        mAdapter.getFilter().filter("");
    }

    private void logQueryIntention(String query){
        // StringUtils.isEmpty is true for both null and "", so a cleared search box is never
        // logged.
        if(StringUtils.isEmpty(query)) return;
        // The id falls back to 0 when no citizen id is stored or when initObjects found no
        // activity.
        long mCiudadanoId = sharedPreferences != null ? sharedPreferences.getLong("ID_CIUDADANO", 0) : 0;
        // The result count is read when the log fires, two seconds after the last keystroke, so it
        // reflects the filtered list at that moment.
        InfoServicioSearch entrada = new InfoServicioSearch(mCiudadanoId, new Date(), query, mAdapter.getItemCount());
        // Each entry is keyed by the current time in epoch milliseconds under
        // "InfoServiciosSearches".
        FirebaseDatabase.getInstance().getReference().child("InfoServiciosSearches").child(String.valueOf(new Date().getTime())).setValue(entrada);
    }
}
