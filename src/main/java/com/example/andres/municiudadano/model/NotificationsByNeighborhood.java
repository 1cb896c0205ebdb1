/*
 * Pairs one notification id with one neighborhood id, stored as a row of
 * NOTIFICATIONS_BY_NEIGHBORHOOD by its DAO.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NotificationsByNeighborhood {

    @Id
    private Long id;
    /**
     * Primitive, so it is never null and is stored in a NOT NULL column; a fresh instance holds 0.
     */
    private long notificationId;
    private long neighborhoodId;

    public NotificationsByNeighborhood(Long id, long notificationId, long neighborhoodId) {
        this.id = id;
        this.notificationId = notificationId;
        this.neighborhoodId = neighborhoodId;
    }

    /**
     * Leaves id null and both ids at 0 until they are set.
     */
    public NotificationsByNeighborhood() {
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public long getNotificationId() { return this.notificationId; }
    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
    public long getNeighborhoodId() { return this.neighborhoodId; }
    public void setNeighborhoodId(long neighborhoodId) { this.neighborhoodId = neighborhoodId; }

}
