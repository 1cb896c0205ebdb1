/*
 * Holds one message tied to an incident, stored by greenDAO with id as its row key and a separate
 * serverId. Every field is boxed, String or Date, so each may be null. The only constructor takes
 * all seven values in field order.
 */
package com.example.incidentes.repository.entitiy;

import java.util.Date;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class MensajeXIncidenteEntity {

    @Id
    private Long id;
    /**
     * Kept separate from id, which is the local row key, so a message can exist with no serverId.
     */
    private Long serverId;
    private String contenido;
    /**
     * A plain Long holding an incident id, with no object relation mapped here.
     */
    private Long incidentId;
    private String imagen;
    private Date date;
    /**
     * Nullable like every other field here, so a message may have no recorded creator.
     */
    private Long creatorUserId;

    public MensajeXIncidenteEntity(Long id, Long serverId, String contenido, Long incidentId, String imagen, Date date, Long creatorUserId) {
        this.id = id;
        this.serverId = serverId;
        this.contenido = contenido;
        this.incidentId = incidentId;
        this.imagen = imagen;
        this.date = date;
        this.creatorUserId = creatorUserId;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getServerId() { return this.serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public String getContenido() { return this.contenido; }
    public void setContenido(String contenido) { this.contenido = contenido; }
    public Long getIncidentId() { return this.incidentId; }
    public void setIncidentId(Long incidentId) { this.incidentId = incidentId; }
    public String getImagen() { return this.imagen; }
    public void setImagen(String imagen) { this.imagen = imagen; }
    public Date getDate() { return this.date; }
    public void setDate(Date date) { this.date = date; }
    public Long getCreatorUserId() { return this.creatorUserId; }
    public void setCreatorUserId(Long creatorUserId) { this.creatorUserId = creatorUserId; }

}
