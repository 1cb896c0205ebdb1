/*
 * Feeds incident cards to a RecyclerView in one of two layouts, fixed by the MODE given at
 * construction: a compact horizontal card with a selection border, or a vertical card that expands
 * and collapses. onBindViewHolder fills the state badge and service area for both layouts. It then
 * copies the incident's two image URLs into the shared incidentImages buffer and hands off to the
 * mode-specific binder. Expansion state lives in mExpandedPosition and selection in
 * horizontalSelectedItem, and changes to either trigger notify calls so that rebinding redraws the
 * affected rows. Clicks go out through OnHorizontalItemClick, whose doFocus flag is true for a
 * card tap and false for a messages tap.
 */
package com.example.andres.municiudadano.adapters;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.andres.municiudadano.App;
import com.example.andres.municiudadano.R;
import com.example.andres.municiudadano.model.Conformidad_Reclamo;
import com.example.andres.municiudadano.model.Funcionality.IncidentUtil;
import com.example.andres.municiudadano.model.User;
import com.example.andres.municiudadano.utils.ViewUtils;
import com.example.andres.municiudadano.utils.customViews.ApoyarIncidenteView;
import com.example.andres.municiudadano.utils.customViews.ConformidadView;
import com.example.andres.municiudadano.utils.customViews.EstadoView;
import com.example.andres.municiudadano.utils.customViews.MensajesBadgeView;
import com.example.core.data.ServerSettings;
import com.example.incidentes.domain.model.Incident;
import com.synnapps.carouselview.CarouselView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class IncidentAdapter extends RecyclerView.Adapter<IncidentAdapter.ViewHolder> {
    /**
     * Two-slot scratch buffer that every bind overwrites with the current incident's first and
     * second image URLs, so it only ever holds the most recently bound incident.
     */
    private final String[] incidentImages = new String[2];
    private List<Incident> items;
    /**
     * Fixed for the adapter's life, so every holder uses the same layout and the ViewHolder only
     * looks up views for this mode; the fields of the other mode stay null.
     */
    private final MODE mode;
    private final Context mContext;
    private final OnHorizontalItemClick mClickListener;
    private final OnHorizontalItemClick mOnMensajesClickListener;
    /**
     * Null until markItemAsSelected is called; it is compared against the bound position to decide
     * where the selection border is drawn.
     */
    private Integer horizontalSelectedItem;
    /**
     * Position of the single expanded vertical card, or -1 when none is expanded; at most one card
     * is expanded at a time.
     */
    private int mExpandedPosition = -1;
    private final User user;

    public IncidentAdapter(Context context, List<Incident> items, MODE mode, OnHorizontalItemClick mClickListener,
                           OnHorizontalItemClick mOnMensajesClickListener,
                           User user) {
        this.items = items;
        this.mode = mode;
        this.mContext = context;
        this.mClickListener = mClickListener;
        this.mOnMensajesClickListener = mOnMensajesClickListener;
        this.user = user;
    }

    @NonNull
    @Override
    public IncidentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutResource = mode == MODE.MODE_HORIZONTAL ? R.layout.item_incidents_horizontal : R.layout.item_incident_vertical;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IncidentAdapter.ViewHolder holder, int position) {
        // Holders are reused, so each visibility set in the binders below is set in both branches
        // of its condition to clear what the previous incident left behind.
        final Incident incident = items.get(position);
        incidentImages[0] = incident.getImageURL1();
        incidentImages[1] = incident.getImageURL2();

        holder.tv_service_area.setText(incident.getServiceArea().getDescripcion());
        holder.mEstadoView.setEstadoTitle(incident.getEstado().getDescr())
                .setBadgeColor(IncidentUtil.getEstadoColor(incident.getEstado().getId()));

        if (mode == MODE.MODE_VERTICAL) {
            bindInVerticalMode(holder, incident);
        } else {
            bindInHorizontalMode(holder, position, incident);
        }
    }

    /**
     * Lets a caller expand a given card, or collapse all with -1, and redraws every row because
     * the previously expanded position is not tracked here.
     */
    public void setExpandedPosition(int expandedPosition) {
        mExpandedPosition = expandedPosition;
        this.notifyDataSetChanged();
    }

    private void bindInHorizontalMode(@NonNull IncidentAdapter.ViewHolder holder, int position, Incident currentItem) {
        // A card tap reports this incident with doFocus true.
        holder.bindHorizontalCardClick(currentItem, mClickListener);
        if (currentItem.getImageURL1() != null) {
            putIncidentImage(incidentImages[0], holder.iv_incident_image);
        } else {
            // Fallback image for incidents without a first image, kept by the app's server.
            String url = ServerSettings.getServerUrl() + "img/attachment-no-image-available.png";
            putIncidentImage(url, holder.iv_incident_image);
        }

        // equals autoboxes the position, and the border takes the incident's state colour so that
        // it matches its badge.
        if (horizontalSelectedItem != null && horizontalSelectedItem.equals(position)) {
            holder.borderSelected.setVisibility(View.VISIBLE);
            holder.borderSelected.setBackgroundTintList(ColorStateList.valueOf(IncidentUtil.getEstadoColor(currentItem.getEstado().getId())));
        } else {
            holder.borderSelected.setVisibility(View.GONE);

        }

        holder.tv_incident_type.setText(currentItem.getIncidentType().getDescripcion());

        // The message icon and counter appear only on incidents the logged-in user created, and
        // the counter text is set to "0".
        if (user != null && user.getId().equals(currentItem.getIdCiudadanoIncidente())) {
            holder.iv_message_icon.setVisibility(View.VISIBLE);
            holder.tv_unread_messages.setVisibility(View.VISIBLE);
            holder.tv_unread_messages.setText("" + 0L);
        } else {
            holder.iv_message_icon.setVisibility(View.GONE);
            holder.tv_unread_messages.setVisibility(View.GONE);
        }
    }

    private void bindInVerticalMode(@NonNull IncidentAdapter.ViewHolder holder, Incident currentItem) {
        // One page when there is no second URL, otherwise two; page 0 loads the first URL and page
        // 1 the second.
        holder.carouselView_incident_image.setPageCount(incidentImages[1] != null ? 2 : 1);
        // The carousel asks for a page later, when incidentImages may hold a later-bound
        // incident's URLs, so the lambda keeps this incident's own copy.
        final String[] images = incidentImages.clone();
        holder.carouselView_incident_image.setImageListener((position, imageView) -> {
            putIncidentImage(images[position], imageView);
        });

        holder.tv_titulo_incident.setText(App.getsResources().getString(R.string.incident_title,
                currentItem.getIncidentType().getDescripcion(), currentItem.getDireccion()));

        holder.tv_barrio.setText(currentItem.getNeighborhoodName());

        // Reads the position at tap time rather than at bind time, because rows can move. Example:
        // with card 2 expanded, tapping card 5 sets mExpandedPosition to 5 and rebinds 2 and 5, so
        // 2 collapses and 5 expands; tapping 5 again sets -1 and rebinds only 5.
        holder.mMaterialButton.setOnClickListener(v -> {
            int currentPosition = holder.getAdapterPosition();

            final boolean isExpanded = mExpandedPosition == currentPosition;
            if (isExpanded) {
                mExpandedPosition = -1;
                notifyItemChanged(currentPosition);
            } else {
                // collapse the previously expanded item and expand this one
                int previousExpandedPosition = mExpandedPosition;
                mExpandedPosition = currentPosition;
                notifyItemChanged(previousExpandedPosition);
                notifyItemChanged(currentPosition);
            }
        });

        // Expansion is derived on every bind from mExpandedPosition, which is what lets the
        // notifyItemChanged calls above collapse or expand a card.
        final boolean isExpanded = mExpandedPosition == holder.getAdapterPosition();
        ViewGroup.LayoutParams params = holder.carouselView_incident_image.getLayoutParams();
        // The carousel is 220 dp tall when expanded and 100 dp when collapsed, converted to pixels
        // for the layout params.
        params.height = (int) ViewUtils.convertDpToPixel(isExpanded ? 220 : 100, mContext);
        holder.carouselView_incident_image.setLayoutParams(params);

        holder.mMaterialButton.setChecked(isExpanded);
        holder.tv_service_area.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.tv_server_id_incidente.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.tv_incident_observation.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.carouselView_incident_image.setRadius(isExpanded ? 12 : 0);
        // A missing observation is shown as "-" instead of an empty value.
        holder.tv_incident_observation.setText(mContext.getString(R.string.incident_observation, StringUtils.defaultString(currentItem.getObservaciones(), "-")));

        // The conformity choice is offered only for incidents in the CUMPLIDO state, and it is
        // reset to NO_DEFINIDO on every bind.
        if (currentItem.getEstado() == Incident.Estado.CUMPLIDO) {
            holder.mConformidadView.setVisibility(View.VISIBLE);
            holder.mConformidadView.setState(ConformidadView.ConformidadState.NO_DEFINIDO);
            holder.mConformidadView.setOnClickConformidad(state -> {
                // Without a logged-in user the choice is ignored.
                if (user == null) {
                    return;
                }

                final Conformidad_Reclamo conformidad = new Conformidad_Reclamo();
                conformidad.setCiudadanoId(user.getId());
                // CONFORME maps to a true answer and NO_CONFORME to false; NO_DEFINIDO leaves the
                // answer unset.
                switch (state) {
                    case CONFORME:
                        conformidad.setRespuesta(true);
                        break;
                    case NO_CONFORME:
                        conformidad.setRespuesta(false);
                        break;
                    case NO_DEFINIDO:
                    default:
                        break;
                }
            });
        } else {
            holder.mConformidadView.setVisibility(View.GONE);
        }

        holder.tv_server_id_incidente.setText(App.getsResources().getString(R.string.reclamo_id, currentItem.getServerId()));

        // The messages badge appears only for incidents that have a server id and a non-zero
        // citizen id, and tapping it reports the incident with doFocus false.
        if (currentItem.getServerId() != null && currentItem.getIdCiudadanoIncidente() != 0) {
            holder.mMensajesBadgeView.setVisibility(View.VISIBLE);
            holder.bindMessageClick(currentItem, mOnMensajesClickListener);
            holder.mMensajesBadgeView.setUnreadMessages(0);
        } else {
            holder.mMensajesBadgeView.setVisibility(View.GONE);
        }

        // The support control is shown only to a logged-in user viewing someone else's incident.
        // It starts unsupported on each bind, and a tap marks it supported in the view.
        if (user != null && !user.getId().equals(currentItem.getIdCiudadanoIncidente())) {
            holder.mApoyarIncidenteView.setVisibility(View.VISIBLE);
            holder.mApoyarIncidenteView.setApoyado(false);
            holder.mApoyarIncidenteView.setOnClickListener(v -> {
                holder.mApoyarIncidenteView.setApoyado(true);
            });
        } else {
            holder.mApoyarIncidenteView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the URL through Glide with a loading placeholder, cropped to fill the view.
     */
    private void putIncidentImage(String imageURL, ImageView imageView) {
        Glide.with(mContext).load(imageURL).placeholder(R.drawable.loading).centerCrop().into(imageView);
    }

    /**
     * Replaces the list reference and redraws every row; position-based state such as
     * mExpandedPosition and horizontalSelectedItem is kept as it is.
     */
    public void updateItems(List<Incident> newItems) {
        this.items = newItems;
        notifyDataSetChanged();
    }

    /**
     * Stores the selection and redraws the rows so that the old border is cleared and the new one
     * is drawn.
     */
    public void markItemAsSelected(int position) {
        this.horizontalSelectedItem = position;
        this.notifyDataSetChanged();
        this.notifyItemChanged(position);
    }

    /**
     * Positions outside the list are ignored; otherwise the click listener is called as if that
     * card had been tapped.
     */
    public void clickHorizonalPosition(int position, boolean doFocus) {
        if (position >= items.size() || position < 0) return;

        mClickListener.onHorizontalItemClick(items.get(position), doFocus);
    }

    /**
     * Relies on Incident.equals through indexOf and returns -1 when the incident is not in the
     * list.
     */
    public int getItemPositionByItem(Incident incident) {
        return items.indexOf(incident);
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

    /**
     * Holds views for both layouts; which fields get filled depends on the adapter's mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        EstadoView mEstadoView;
        ImageView iv_incident_image;
        TextView tv_incident_type;
        TextView tv_service_area;
        ImageView iv_message_icon;
        TextView tv_unread_messages;
        View borderSelected;

        TextView tv_titulo_incident;
        TextView tv_barrio;
        TextView tv_server_id_incidente;
        TextView tv_incident_observation;
        CheckBox mMaterialButton;
        CarouselView carouselView_incident_image;
        ConformidadView mConformidadView;
        MensajesBadgeView mMensajesBadgeView;
        ApoyarIncidenteView mApoyarIncidenteView;

        ViewHolder(View itemView) {
            super(itemView);
            iv_incident_image = itemView.findViewById(R.id.iv_incident_image);
            tv_service_area = itemView.findViewById(R.id.tv_service_area);
            mEstadoView = itemView.findViewById(R.id.view_estado);

            if (mode == MODE.MODE_VERTICAL) {
                tv_barrio = itemView.findViewById(R.id.tv_barrio);
                tv_titulo_incident = itemView.findViewById(R.id.tv_titulo_incident);
                tv_server_id_incidente = itemView.findViewById(R.id.tv_server_id_incidente);
                mMaterialButton = itemView.findViewById(R.id.material_icon_button);
                carouselView_incident_image = itemView.findViewById(R.id.carouselView_incident_image);
                tv_incident_observation = itemView.findViewById(R.id.tv_observation);
                mConformidadView = itemView.findViewById(R.id.view_conformidad);
                mMensajesBadgeView = itemView.findViewById(R.id.view_mensajes_badge);
                mApoyarIncidenteView = itemView.findViewById(R.id.widget_apoyar_incidente);

                LinearLayout innerContent = itemView.findViewById(R.id.linear_content);
                // CHANGING animates the card's height change on expand and collapse, and the zero
                // start delay stops collapsing views from waiting before they move.
                innerContent.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
                innerContent.getLayoutTransition().setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
            } else {
                iv_message_icon = itemView.findViewById(R.id.iv_message_icon);
                borderSelected = itemView.findViewById(R.id.border_selected);
                tv_incident_type = itemView.findViewById(R.id.tv_incident_type);
                tv_unread_messages = itemView.findViewById(R.id.tvUnreadMessages);
            }
        }

        void bindHorizontalCardClick(Incident incident, OnHorizontalItemClick action) {
            // The listener captures this incident, and rebinding replaces it, so a reused holder
            // reports its new incident.
            itemView.setOnClickListener(v -> action.onHorizontalItemClick(incident, true));
        }

        void bindMessageClick(Incident incident, OnHorizontalItemClick action) {
            mMensajesBadgeView.setOnClickListener(v -> action.onHorizontalItemClick(incident, false));
        }
    }

    public enum MODE {
        MODE_HORIZONTAL, MODE_VERTICAL
    }

    public interface OnHorizontalItemClick {
        void onHorizontalItemClick(Incident incident, boolean doFocus);
    }

    /**
     * Returns -1 when nothing has been selected.
     */
    public int getHorizontalSelectedItem() {
        return horizontalSelectedItem == null ? -1 : horizontalSelectedItem;
    }
}
