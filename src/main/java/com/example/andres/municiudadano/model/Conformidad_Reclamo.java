/*
 * A greenDAO entity whose key, citizen id and answer are all boxed, so each can be null and map to
 * a NULL column in Conformidad_ReclamoDao.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Conformidad_Reclamo {

    @Id
    private Long id;
    private Long ciudadanoId;
    /**
     * Boxed, so it has three states, true, false and null, which the DAO stores as 1, 0 and NULL.
     */
    private Boolean respuesta;

    public Conformidad_Reclamo(Long id, Long ciudadanoId, Boolean respuesta) {
        this.id = id;
        this.ciudadanoId = ciudadanoId;
        this.respuesta = respuesta;
    }

    /**
     * Leaves all three fields null. The DAO's read path uses the three-argument constructor
     * instead.
     */
    public Conformidad_Reclamo() {
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getCiudadanoId() { return this.ciudadanoId; }
    public void setCiudadanoId(Long ciudadanoId) { this.ciudadanoId = ciudadanoId; }
    public Boolean getRespuesta() { return this.respuesta; }
    public void setRespuesta(Boolean respuesta) { this.respuesta = respuesta; }

}
