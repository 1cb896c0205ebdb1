/*
 * Renders an incident's message thread as chat bubbles, using the received layout for messages
 * created by the municipality and the sent layout for the rest. Binding fills in the date, the
 * text and an optional attached image. It then sets author and avatar: a fixed label and the app
 * icon for received messages, or the current user's name and profile picture for sent ones.
 * Messages are marked as read when bound, and the whole list is marked when updateItems swaps in
 * new items.
 */
package com.example.andres.municiudadano.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.Mensaje;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.persistence.DBGreenDao;
import com.github.siyamed.shapeimageview.CircularImageView;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ListIncidentMessageAdapter extends RecyclerView.Adapter<ListIncidentMessageAdapter.MessageHolder> {

    /**
     * Two view-type ids whose values only need to differ so that onCreateViewHolder can pick the
     * layout.
     */
    private static final int SENT = 14;
    private static final int RECEIVED = 15;
    private final Context mContext;
    private List<Mensaje> mList;

    public ListIncidentMessageAdapter(Context mContext, List<Mensaje> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        Mensaje mensaje = mList.get(position);
        return mensaje.isCreatedByMunicipio() ? RECEIVED : SENT;
    }

    @NonNull
    @Override
    public ListIncidentMessageAdapter.MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(
                        viewType == RECEIVED ? R.layout.item_incident_message_received : R.layout.item_incident_message_sent
                        , parent, false);

        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        Mensaje mensaje = mList.get(position);
        // Marks the message as read as soon as it is bound for display.
        mensaje.setAsRead();
        holder.fecha.setText(mensaje.getFecha());
        holder.tvTexto.setText(mensaje.getTexto());
        // Looked up from the local database on every bind and used only for sent messages.
        User currentUser = DBGreenDao.getCurrentUser();

        // The attached image is shown only when a file path is set, and Glide loads it from that
        // path.
        if (StringUtils.isNotEmpty(mensaje.getFile_path())) {
            holder.ivImagen.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mensaje.getFile_path()).into(holder.ivImagen);
        } else {
            holder.ivImagen.setVisibility(View.GONE);
        }

        if (getItemViewType(position) == RECEIVED) {
            holder.tvAuthor.setText(R.string.message_from_municipality);
            Glide.with(mContext).load(R.mipmap.ic_launcher_round).centerCrop().into(holder.image_message_profile);
        } else {
            holder.tvAuthor.setText(currentUser.getNombre());
            if(StringUtils.isEmpty(currentUser.getProfileImageUrl())) {
                Glide.with(mContext).load(R.drawable.ic_person).centerCrop().into(holder.image_message_profile);

            } else {
                // The profile image path is loaded as a local file rather than as a URL.
                Glide.with(mContext).load(new File(currentUser.getProfileImageUrl())).centerCrop().into(holder.image_message_profile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Every new message is marked read at once, including ones not yet scrolled into view.
     */
    public void updateItems(List<Mensaje> newItems) {
        mList = newItems;
        notifyDataSetChanged();

        for (Mensaje mensaje : newItems) {
            mensaje.setAsRead();
        }
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        CircularImageView image_message_profile;
        TextView tvAuthor;
        TextView tvTexto;
        TextView fecha;
        ImageView ivImagen;

        MessageHolder(View itemView) {
            super(itemView);
            image_message_profile = itemView.findViewById(R.id.image_message_profile);
            tvAuthor =itemView. findViewById(R.id.tvAuthor);
            tvTexto =itemView. findViewById(R.id.tvTexto);
            fecha =itemView. findViewById(R.id.fecha);
            ivImagen =itemView. findViewById(R.id.ivImagen);
        }
    }
}
