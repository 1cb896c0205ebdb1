/*
 * Holds a REACTION row: an id, null until inserted, and an id_noticia string, which may be null
 * and is stored as TEXT.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Reaction {

    @Id
    private Long id;
    private String id_noticia;

    /**
     * ReactionDao.readEntity calls this with the values in column order.
     */
    public Reaction(Long id, String id_noticia) {
        this.id = id;
        this.id_noticia = id_noticia;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getId_noticia() { return this.id_noticia; }
    public void setId_noticia(String id_noticia) { this.id_noticia = id_noticia; }

}
