/*
 * greenDAO entity pairing a local Long key with a nullable serverId Long and a noAgrupar flag,
 * stored in the INCIDENT table.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Incident {

    @Id
    private Long id;
    private Long serverId;
    /**
     * This is a primitive boolean, so it is never null, and the DAO stores it as 1 or 0.
     */
    private boolean noAgrupar;

    public Incident(Long id, Long serverId, boolean noAgrupar) {
        this.id = id;
        this.serverId = serverId;
        this.noAgrupar = noAgrupar;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getServerId() { return this.serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public boolean getNoAgrupar() { return this.noAgrupar; }
    public void setNoAgrupar(boolean noAgrupar) { this.noAgrupar = noAgrupar; }

}
