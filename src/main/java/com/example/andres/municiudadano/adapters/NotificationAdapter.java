/*
 * Shows notifications in a RecyclerView from a list the adapter owns, filled only through
 * updateItems, which replaces the whole content and redraws. Each row shows the title, body and
 * creation date in the date format of the device's settings. The title is bold while the
 * notification is unread, and a tap passes the row's notification to the listener given to the
 * constructor.
 */
package com.example.andres.municiudadano.adapters;

import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.andres.municiudadano.R;
import com.example.notification.domain.model.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification inbox: title, body and date of each notification, unread ones in bold.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows until updateItems is first called.
     */
    private final List<Notification> mNotifications = new ArrayList<>();
    private final OnNotificationClickListener mListener;

    public NotificationAdapter(OnNotificationClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Notification notification = mNotifications.get(position);
        holder.tvTitle.setText(notification.getTitle());
        // The typeface is set on every bind, both ways, so a recycled row that was bold for an
        // unread item turns normal for a read one.
        holder.tvTitle.setTypeface(null, notification.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.tvBody.setText(notification.getBody());
        holder.tvDate.setText(DateFormat.getDateFormat(holder.itemView.getContext()).format(notification.getCreationDate()));
        holder.itemView.setOnClickListener(v -> mListener.onNotificationClick(notification));
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    /**
     * Copies the given elements into the adapter's own list and redraws every row, since no
     * per-item changes are computed.
     */
    public void updateItems(List<Notification> notifications) {
        mNotifications.clear();
        mNotifications.addAll(notifications);
        notifyDataSetChanged();
    }

    public interface OnNotificationClickListener {
        void onNotificationClick(Notification notification);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvBody;
        final TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_notification_title);
            tvBody = itemView.findViewById(R.id.tv_notification_body);
            tvDate = itemView.findViewById(R.id.tv_notification_date);
        }
    }
}
