/*
 * Holds one notification row: a timestamp, texts, several optional ids, a read flag and optional
 * links, each mapped to a column by NotificationDao. Every field except read is a nullable wrapper
 * or reference, so missing values stay null; read is a primitive and defaults to false. The single
 * constructor takes all fifteen values in column order, which is the order
 * NotificationDao.readEntity passes them.
 */
package com.example.andres.municiudadano.model;

import java.util.Date;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Notification {

    /**
     * Null until the row is inserted; NotificationDao then writes the assigned row id back here.
     */
    @Id
    private Long id;
    /**
     * Stored as epoch milliseconds in the DATE column.
     */
    private Date date;
    private String text;
    private Long notificationTypeId;
    private String newsIdentifier;
    /**
     * Primitive, so it can't be null; the DAO stores it as 1 or 0 in a NOT NULL column.
     */
    private boolean read;
    private Long newsCategorieId;
    private String title;
    private String imgUrl;
    private String location;
    private String facebook;
    private String twitter;
    private String instagram;
    private String link;
    private Long telefono;

    /**
     * Argument order must match the column order used by NotificationDao.readEntity. Swapping two
     * parameters of the same type, such as title and imgUrl, would still compile but load values
     * into the wrong fields.
     */
    public Notification(Long id, Date date, String text, Long notificationTypeId, String newsIdentifier, boolean read, Long newsCategorieId, String title, String imgUrl, String location, String facebook, String twitter, String instagram, String link, Long telefono) {
        this.id = id;
        this.date = date;
        this.text = text;
        this.notificationTypeId = notificationTypeId;
        this.newsIdentifier = newsIdentifier;
        this.read = read;
        this.newsCategorieId = newsCategorieId;
        this.title = title;
        this.imgUrl = imgUrl;
        this.location = location;
        this.facebook = facebook;
        this.twitter = twitter;
        this.instagram = instagram;
        this.link = link;
        this.telefono = telefono;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Date getDate() { return this.date; }
    public void setDate(Date date) { this.date = date; }
    public String getText() { return this.text; }
    public void setText(String text) { this.text = text; }
    public Long getNotificationTypeId() { return this.notificationTypeId; }
    public void setNotificationTypeId(Long notificationTypeId) { this.notificationTypeId = notificationTypeId; }
    public String getNewsIdentifier() { return this.newsIdentifier; }
    public void setNewsIdentifier(String newsIdentifier) { this.newsIdentifier = newsIdentifier; }
    /**
     * Named getRead rather than isRead; the DAO calls it by this name when binding.
     */
    public boolean getRead() { return this.read; }
    public void setRead(boolean read) { this.read = read; }
    public Long getNewsCategorieId() { return this.newsCategorieId; }
    public void setNewsCategorieId(Long newsCategorieId) { this.newsCategorieId = newsCategorieId; }
    public String getTitle() { return this.title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return this.imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getLocation() { return this.location; }
    public void setLocation(String location) { this.location = location; }
    public String getFacebook() { return this.facebook; }
    public void setFacebook(String facebook) { this.facebook = facebook; }
    public String getTwitter() { return this.twitter; }
    public void setTwitter(String twitter) { this.twitter = twitter; }
    public String getInstagram() { return this.instagram; }
    public void setInstagram(String instagram) { this.instagram = instagram; }
    public String getLink() { return this.link; }
    public void setLink(String link) { this.link = link; }
    public Long getTelefono() { return this.telefono; }
    public void setTelefono(Long telefono) { this.telefono = telefono; }

}
