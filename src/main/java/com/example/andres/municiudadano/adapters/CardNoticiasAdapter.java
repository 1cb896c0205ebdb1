/*
 * Shows news as cards in a RecyclerView, drawn from the adapter's own copy of the list the caller
 * passes. The constructor fills that copy, and updateItems replaces its whole content and redraws
 * every card. onBindViewHolder fills a recycled card from the item at its position. A card whose
 * image is empty hides its image view, and a card without a link gets no click listener.
 */
package com.example.andres.municiudadano.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.News;
import com.example.andres.municiudadano.utils.CommonIntentsUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * News cards: image, title, date and summary; a tap opens the news' page.
 */
public class CardNoticiasAdapter extends RecyclerView.Adapter<CardNoticiasAdapter.ViewHolder> {

    /**
     * The adapter's own list, filled by copying elements, so later changes to the caller's list
     * are not seen until updateItems is called with it.
     */
    private final List<News> mNews = new ArrayList<>();

    public CardNoticiasAdapter(List<News> news) {
        mNews.addAll(news);
    }

    public void updateItems(List<News> news) {
        mNews.clear();
        mNews.addAll(news);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        News news = mNews.get(position);
        holder.tvTitulo.setText(news.getTitulo());
        holder.tvDescripcion.setText(news.getDescripcion());
        // A null date shows empty text rather than leaving the date of the news this recycled card
        // showed before.
        holder.tvFecha.setText(news.getFecha() == null ? "" : DateFormat.getDateInstance(DateFormat.LONG).format(news.getFecha()));
        holder.ivImagen.setVisibility(StringUtils.isEmpty(news.getImagen()) ? View.GONE : View.VISIBLE);
        Glide.with(holder.ivImagen).load(news.getImagen()).centerCrop().into(holder.ivImagen);
        // The listener is set to null when the link is empty. This clears the one a recycled card
        // may still carry from an earlier item, so that card does nothing on a tap.
        holder.itemView.setOnClickListener(StringUtils.isEmpty(news.getLink()) ? null
                : v -> CommonIntentsUtils.openCustomChromeTab(v.getContext(), news.getLink()));
    }

    @Override
    public int getItemCount() {
        return mNews.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImagen;
        final TextView tvTitulo;
        final TextView tvFecha;
        final TextView tvDescripcion;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImagen = itemView.findViewById(R.id.iv_noticia_imagen);
            tvTitulo = itemView.findViewById(R.id.tv_noticia_titulo);
            tvFecha = itemView.findViewById(R.id.tv_noticia_fecha);
            tvDescripcion = itemView.findViewById(R.id.tv_noticia_descripcion);
        }
    }
}
