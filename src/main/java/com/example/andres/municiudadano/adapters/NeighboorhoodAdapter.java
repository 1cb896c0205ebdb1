/*
 * Lists neighbourhoods in a RecyclerView and narrows them with an Android Filter. mAll holds the
 * full list and mShown the rows on screen, and initList resets both to one fresh copy.
 * performFiltering builds a new list from mAll, and publishResults swaps it into mShown and
 * redraws, so filtering never changes mAll and each new query starts from the full list. A tap
 * passes the row's neighbourhood to the listener given to the constructor.
 */
package com.example.andres.municiudadano.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.Neighborhood;
import com.example.andres.municiudadano.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The neighbourhoods to choose from; the filter keeps those whose description holds the typed text,
 * ignoring case and accents. A tap hands the neighbourhood to the listener.
 */
public class NeighboorhoodAdapter extends RecyclerView.Adapter<NeighboorhoodAdapter.ViewHolder> implements Filterable {

    public interface OnItemClickListener {
        void onItemClick(Neighborhood neighborhood);
    }

    private final OnItemClickListener mListener;
    private List<Neighborhood> mAll;
    /**
     * Starts as the very same list object as mAll and becomes a separate list once the first
     * filter result is published.
     */
    private List<Neighborhood> mShown;

    public NeighboorhoodAdapter(List<Neighborhood> neighborhoods, OnItemClickListener listener) {
        mListener = listener;
        initList(neighborhoods);
    }

    public void initList(List<Neighborhood> neighborhoods) {
        mAll = new ArrayList<>(neighborhoods);
        mShown = mAll;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_neighborhood, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Neighborhood neighborhood = mShown.get(position);
        holder.tvDescripcion.setText(neighborhood.getDescripcion());
        // The lambda captures the neighbourhood of this bind, so a recycled row reports the item
        // it shows now.
        holder.itemView.setOnClickListener(v -> mListener.onItemClick(neighborhood));
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint is read as empty text. The query and each description get the
                // same accent stripping and lower-casing, so typing "centro" matches a description
                // "Centro".
                String query = StringUtils.stripAccents(constraint == null ? "" : constraint.toString().trim()).toLowerCase();
                List<Neighborhood> found = new ArrayList<>();
                // Runs on the Filter's worker thread. It only reads mAll and collects matches into
                // a new list, keeping their order in mAll.
                for (Neighborhood neighborhood : mAll) {
                    if (StringUtils.stripAccents(neighborhood.getDescripcion()).toLowerCase().contains(query)) {
                        found.add(neighborhood);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread, so mShown and the row count change
                // together with the redraw.
                mShown = (List<Neighborhood>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvDescripcion;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDescripcion = itemView.findViewById(R.id.tv_neighborhood);
        }
    }
}
