/*
 * One notification row: title, body, type as text, creation time and two flags. notifId is the key
 * and stays null until the first insert sets it. isRead and isLoaded are primitives, so they can
 * never be null. They map to the table's NOT NULL columns.
 */
package com.example.notification.data.entities;

import java.util.Date;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NotificationEntity {

    /**
     * Filled from the row id by NotificationEntityDao.updateKeyAfterInsert; a later update uses it
     * to find the row.
     */
    @Id
    private Long notifId;
    private String title;
    private String body;
    private String type;
    /**
     * Stored as milliseconds since the epoch; a null date stays a NULL column and reads back as
     * null.
     */
    private Date creationDate;
    /**
     * Stored as 1 for true and 0 for false; when read back, any nonzero value counts as true.
     */
    private boolean isRead;
    private boolean isLoaded;

    public NotificationEntity(Long notifId, String title, String body, String type, Date creationDate, boolean isRead, boolean isLoaded) {
        this.notifId = notifId;
        this.title = title;
        this.body = body;
        this.type = type;
        this.creationDate = creationDate;
        this.isRead = isRead;
        this.isLoaded = isLoaded;
    }

    public Long getNotifId() { return this.notifId; }
    public void setNotifId(Long notifId) { this.notifId = notifId; }
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public String getBody() { return this.body; }
    public void setBody(String body) { this.body = body; }
    public String getType() { return this.type; }
    public void setType(String type) { this.type = type; }
    public Date getCreationDate() { return this.creationDate; }
    public void setCreationDate(Date creationDate) { this.creationDate = creationDate; }
    public boolean getIsRead() { return this.isRead; }
    public void setIsRead(boolean isRead) { this.isRead = isRead; }
    public boolean getIsLoaded() { return this.isLoaded; }
    public void setIsLoaded(boolean isLoaded) { this.isLoaded = isLoaded; }

}
