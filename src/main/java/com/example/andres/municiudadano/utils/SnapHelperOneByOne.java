/*
 * Limits a fling to one item and tells listeners when the resting item changes. On a fling the
 * base snap helper calls findTargetSnapPosition, which picks the item next to the current one in
 * the fling's direction. The scroll listener added in the constructor reads the snapped view once
 * scrolling goes idle and compares its position with snapPosition, the last position reported.
 * Flings are only limited once the helper is attached with attachToRecyclerView, which the
 * constructor does not do.
 */
package com.example.andres.municiudadano.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Snaps a list to its items one at a time: a fling moves at most one item. When the list comes to
 * rest on another item than before, the listeners get that item's position.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    private final List<SnapPositionListener> listeners = new ArrayList<>();
    /**
     * Starts at NO_POSITION, so the first idle state on any item notifies the listeners, even at
     * position 0.
     */
    private int snapPosition = RecyclerView.NO_POSITION;

    public SnapHelperOneByOne(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // Only the idle state counts, so the drag and settle phases of one gesture give at
                // most one notification.
                if (newState != RecyclerView.SCROLL_STATE_IDLE || rv.getLayoutManager() == null) return;
                View snapView = findSnapView(rv.getLayoutManager());
                int position = snapView == null ? RecyclerView.NO_POSITION : rv.getLayoutManager().getPosition(snapView);
                // Settling back onto the same item, or having no view to snap to, notifies nobody.
                if (position != RecyclerView.NO_POSITION && position != snapPosition) {
                    snapPosition = position;
                    for (SnapPositionListener listener : listeners) listener.onSnapPositionChange(position);
                }
            }
        });
    }

    public void addSnapPositionListener(SnapPositionListener listener) {
        listeners.add(listener);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View current = findSnapView(layoutManager);
        if (current == null) return RecyclerView.NO_POSITION;
        // Only the velocity along the list's own axis is used.
        int velocity = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        // A velocity of -1200 from item 4 gives 3, and a velocity of 0 keeps 4. The clamp below
        // keeps the result in 0..itemCount-1, so a forward fling from item 9 of 10 stays at 9.
        int target = layoutManager.getPosition(current) + (velocity > 0 ? 1 : velocity < 0 ? -1 : 0);
        return Math.max(0, Math.min(layoutManager.getItemCount() - 1, target));
    }

    public interface SnapPositionListener {
        void onSnapPositionChange(int position);
    }
}
