/*
 * greenDAO entity for the NEWS_CATEGORIE table pairing a category name with a notification
 * preference flag and a topic name string.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class NewsCategorie {

    @Id
    private Long id;
    private String name;
    /**
     * This is a primitive boolean, so it is never null, and it is stored as 1 or 0 in a NOT NULL
     * column.
     */
    private boolean receiveNotificationPreference;
    /**
     * This field is nullable, and its DAO binds it only when it is non-null.
     */
    private String topicName;

    public NewsCategorie(Long id, String name, boolean receiveNotificationPreference, String topicName) {
        this.id = id;
        this.name = name;
        this.receiveNotificationPreference = receiveNotificationPreference;
        this.topicName = topicName;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }
    public boolean getReceiveNotificationPreference() { return this.receiveNotificationPreference; }
    public void setReceiveNotificationPreference(boolean receiveNotificationPreference) { this.receiveNotificationPreference = receiveNotificationPreference; }
    public String getTopicName() { return this.topicName; }
    public void setTopicName(String topicName) { this.topicName = topicName; }

}
