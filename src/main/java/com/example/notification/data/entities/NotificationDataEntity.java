/*
 * One key/value row of NOTIFICATION_DATA_ENTITY. notifId is a plain nullable INTEGER column, not a
 * declared foreign key, so nothing in the schema stops it from pointing at a missing notification.
 */
package com.example.notification.data.entities;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NotificationDataEntity {

    /**
     * Null until the row is inserted; NotificationDataEntityDao.updateKeyAfterInsert then sets it
     * to the new row id.
     */
    @Id
    private Long id;
    private Long notifId;
    private String key;
    private String value;

    public NotificationDataEntity(Long id, Long notifId, String key, String value) {
        this.id = id;
        this.notifId = notifId;
        this.key = key;
        this.value = value;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getNotifId() { return this.notifId; }
    public void setNotifId(Long notifId) { this.notifId = notifId; }
    public String getKey() { return this.key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return this.value; }
    public void setValue(String value) { this.value = value; }

}
