/*
 * Persistent suggestion record with a local key, a separate serverId, creation and response dates,
 * a citizen id, text fields and two flags, mapped by SuggestionDao to nine table columns.
 */
package com.example.andres.municiudadano.model;

import java.util.Date;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Suggestion {

    @Id
    private Long id;
    /**
     * Kept apart from id: id is the table's primary key, while this is an ordinary nullable
     * column.
     */
    private Long serverId;
    /**
     * Stored by SuggestionDao as milliseconds since the epoch; null becomes a NULL column.
     */
    private Date fechaAlta;
    private Long ciudadanoId;
    private String descripcion;
    private Date fechaRespuesta;
    /**
     * Primitive, so it can never be null; its column is declared NOT NULL and holds 1 or 0.
     */
    private boolean isSuggestionResponseRead;
    /**
     * Also primitive and stored as 1 or 0 in a NOT NULL column.
     */
    private boolean enviado;
    private String respuesta;

    /**
     * SuggestionDao.readEntity passes cursor columns 0 to 8 to this constructor in this exact
     * order, so parameters and columns must be reordered together.
     */
    public Suggestion(Long id, Long serverId, Date fechaAlta, Long ciudadanoId, String descripcion, Date fechaRespuesta, boolean isSuggestionResponseRead, boolean enviado, String respuesta) {
        this.id = id;
        this.serverId = serverId;
        this.fechaAlta = fechaAlta;
        this.ciudadanoId = ciudadanoId;
        this.descripcion = descripcion;
        this.fechaRespuesta = fechaRespuesta;
        this.isSuggestionResponseRead = isSuggestionResponseRead;
        this.enviado = enviado;
        this.respuesta = respuesta;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getServerId() { return this.serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public Date getFechaAlta() { return this.fechaAlta; }
    public void setFechaAlta(Date fechaAlta) { this.fechaAlta = fechaAlta; }
    public Long getCiudadanoId() { return this.ciudadanoId; }
    public void setCiudadanoId(Long ciudadanoId) { this.ciudadanoId = ciudadanoId; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public Date getFechaRespuesta() { return this.fechaRespuesta; }
    public void setFechaRespuesta(Date fechaRespuesta) { this.fechaRespuesta = fechaRespuesta; }
    public boolean getIsSuggestionResponseRead() { return this.isSuggestionResponseRead; }
    public void setIsSuggestionResponseRead(boolean isSuggestionResponseRead) { this.isSuggestionResponseRead = isSuggestionResponseRead; }
    public boolean getEnviado() { return this.enviado; }
    public void setEnviado(boolean enviado) { this.enviado = enviado; }
    public String getRespuesta() { return this.respuesta; }
    public void setRespuesta(String respuesta) { this.respuesta = respuesta; }

}
