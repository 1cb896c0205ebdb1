/*
 * Shows the citizen's suggestions in a RecyclerView and marks answers as read while binding them.
 * update swaps in the list and redraws. onBindViewHolder shows the date and text, a pending label
 * when the suggestion has not been sent, and the answer, bold while unread. Binding an unread
 * answer sets its flag and saves the suggestion through DBGreenDao, so that answer is bold on its
 * first bind and normal on later binds.
 */
package com.example.andres.municiudadano.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.Suggestion;
import com.example.andres.municiudadano.persistence.DBGreenDao;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The citizen's suggestions, each with the municipality's answer when there is one. An answer shown
 * for the first time stands out and is then kept as read.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {

    private List<Suggestion> items = new ArrayList<>();

    public void update(List<Suggestion> suggestions) {
        // Keeps the caller's list itself, not a copy, so changes the caller makes to it show up at
        // the next redraw.
        items = suggestions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Suggestion suggestion = items.get(position);
        holder.fecha.setText(DateFormat.getDateInstance().format(suggestion.getFechaAlta()));
        holder.descripcion.setText(suggestion.getDescripcion());
        holder.estado.setVisibility(suggestion.getEnviado() ? View.GONE : View.VISIBLE);
        holder.estado.setText(R.string.sugerencia_pendiente);
        holder.respuesta.setVisibility(suggestion.getRespuesta() == null ? View.GONE : View.VISIBLE);
        holder.respuesta.setText(holder.itemView.getContext().getString(R.string.respuesta_municipio, suggestion.getRespuesta()));
        // The style is chosen before the flag is updated below, so this bind still draws the
        // answer bold. For example, an answer whose flag is false is drawn bold, then saved as
        // read.
        holder.respuesta.setTypeface(null, suggestion.getIsSuggestionResponseRead() ? Typeface.NORMAL : Typeface.BOLD);
        if (suggestion.getRespuesta() != null && !suggestion.getIsSuggestionResponseRead()) {
            suggestion.setIsSuggestionResponseRead(true);
            // Writes the suggestion once, on the first bind of each unread answer; later binds
            // skip this because the flag is now true.
            DBGreenDao.registerOrUpdateSuggestion(suggestion);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView fecha;
        final TextView descripcion;
        final TextView estado;
        final TextView respuesta;

        ViewHolder(View itemView) {
            super(itemView);
            fecha = itemView.findViewById(R.id.tv_fecha);
            descripcion = itemView.findViewById(R.id.tv_descripcion);
            estado = itemView.findViewById(R.id.tv_estado);
            respuesta = itemView.findViewById(R.id.tv_respuesta);
        }
    }
}
