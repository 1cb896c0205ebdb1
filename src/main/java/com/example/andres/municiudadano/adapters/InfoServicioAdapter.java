/*
 * Shows a searchable list of service info cards, each with a title, an optional description and an
 * optional icon, and reports card taps to an OnItemClickListener. The full list passed in stays in
 * mInfoServicioList, while mCurrentList holds what is shown. Nothing is shown until updateItems is
 * called or the filter publishes results. The filter either reorders the full list or narrows it
 * by text match, and publishResults feeds its output into updateItems.
 */
package com.example.andres.municiudadano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.InfoServicio;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class InfoServicioAdapter extends RecyclerView.Adapter<InfoServicioAdapter.ViewHolder> implements Filterable {

    private List<InfoServicio> mInfoServicioList;
    /**
     * The displayed subset; it starts empty and updateItems refills it in place.
     */
    private List<InfoServicio> mCurrentList;
    private Context mContext;

    private final OnItemClickListener mOnItemClickListener;


    public InfoServicioAdapter(List<InfoServicio> mInfoServicioList, OnItemClickListener onItemClickListener) {
        this.mInfoServicioList = mInfoServicioList;
        this.mCurrentList = new ArrayList<>();
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public InfoServicioAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_infoservicio, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoServicioAdapter.ViewHolder viewHolder, int position) {
        final InfoServicio infoServicio = mCurrentList.get(position);
        viewHolder.tv_title.setText(infoServicio.getName());

        // A blank description hides the text view, so the card shrinks to its title.
        if(StringUtils.isBlank(infoServicio.getDescription())) {
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(StringUtils.defaultString(infoServicio.getDescription()));
        }

        if(infoServicio.getImageSrc() != null) {
            viewHolder.setIcon(infoServicio.getImageSrc());
        } else {
            // Holders are reused, so the previous item's icon is cleared.
            viewHolder.iconView.setImageDrawable(null);
        }

        viewHolder.bind(infoServicio, mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mCurrentList.size();
    }

    /**
     * Copies the given items into mCurrentList instead of keeping the reference, so the filter's
     * result list is not shared with the adapter.
     */
    public void updateItems(List<InfoServicio> newItems) {
        mCurrentList.clear();
        mCurrentList.addAll(newItems);
        notifyDataSetChanged();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<InfoServicio> filteredList = new ArrayList<>();
                // An empty or whitespace-only query returns every item: those with a description
                // first, in their original order, then those without. The ordering tests
                // emptiness, so a description of only spaces sorts with the described items even
                // though onBindViewHolder hides it.
                if (constraint == null || constraint.toString().trim().length() == 0) {
                    // items without description go last
                    for (InfoServicio item : mInfoServicioList) {
                        if (StringUtils.isEmpty(item.getDescription())) continue;
                        filteredList.add(item);
                    }

                    for (InfoServicio item : mInfoServicioList) {
                        if (StringUtils.isNotEmpty(item.getDescription())) continue;
                        filteredList.add(item);
                    }
                } else {
                    // The query, each name and each description all go through the same
                    // lowercasing and stripAccents helper, so matching is a plain substring test
                    // on both sides. Example: "  Luz " becomes "luz" and matches an item named
                    // "Alumbrado de Luz".
                    String appliedConstraint = com.example.andres.municiudadano.utils.StringUtils.stripAccents(constraint.toString().toLowerCase().trim());
                    String itemName, itemDsc;
                    for (InfoServicio item : mInfoServicioList) {
                        itemName = com.example.andres.municiudadano.utils.StringUtils.stripAccents(item.getName().toLowerCase());
                        // A null description is treated as empty, and since the query here is
                        // non-empty, it never matches.
                        itemDsc = com.example.andres.municiudadano.utils.StringUtils.stripAccents(StringUtils.defaultString(item.getDescription()).toLowerCase());
                        if(itemName.contains(appliedConstraint) || itemDsc.contains(appliedConstraint))
                            filteredList.add(item);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread and replaces the shown items with the filtered list.
                updateItems((List<InfoServicio>) results.values);
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(InfoServicio infoServicio);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        CardView cardView;
        public ImageView iconView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_content = itemView.findViewById(R.id.tv_description);
            cardView = itemView.findViewById(R.id.cardView);
            iconView = itemView.findViewById(R.id.icon1);
        }

        void bind(final InfoServicio item, final OnItemClickListener listener) {
            // The whole card is the click target and reports the bound item.
            cardView.setOnClickListener(v -> listener.onItemClick(item));
        }

        void setIcon(int iconId) {
            iconView.setImageResource(iconId);
        }
    }
}
