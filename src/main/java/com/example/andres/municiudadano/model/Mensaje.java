/*
 * greenDAO entity for the MENSAJE table holding a message's text, date string and file path, plus
 * three flags (sent, createdByMunicipio, leido), a local id and a nullable serverId. The
 * nine-argument constructor takes its values in the same order as the table columns, and the DAO
 * uses it to rebuild rows.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Mensaje {

    @Id
    private Long id;
    private Long serverId;
    /**
     * This primitive long cannot be null, unlike serverId, and its column is NOT NULL.
     */
    private long id_entidad_mje;
    /**
     * The date is kept as plain text rather than a Date, so no date format is checked here.
     */
    private String fecha;
    private String texto;
    private String file_path;
    private boolean sent;
    private boolean createdByMunicipio;
    private boolean leido;

    public Mensaje(Long id, Long serverId, long id_entidad_mje, String fecha, String texto, String file_path, boolean sent, boolean createdByMunicipio, boolean leido) {
        this.id = id;
        this.serverId = serverId;
        this.id_entidad_mje = id_entidad_mje;
        this.fecha = fecha;
        this.texto = texto;
        this.file_path = file_path;
        this.sent = sent;
        this.createdByMunicipio = createdByMunicipio;
        this.leido = leido;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getServerId() { return this.serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public long getId_entidad_mje() { return this.id_entidad_mje; }
    public void setId_entidad_mje(long id_entidad_mje) { this.id_entidad_mje = id_entidad_mje; }
    public String getFecha() { return this.fecha; }
    public void setFecha(String fecha) { this.fecha = fecha; }
    public String getTexto() { return this.texto; }
    public void setTexto(String texto) { this.texto = texto; }
    public String getFile_path() { return this.file_path; }
    public void setFile_path(String file_path) { this.file_path = file_path; }
    public boolean getSent() { return this.sent; }
    public void setSent(boolean sent) { this.sent = sent; }
    public boolean isCreatedByMunicipio() { return this.createdByMunicipio; }
    public void setCreatedByMunicipio(boolean createdByMunicipio) { this.createdByMunicipio = createdByMunicipio; }
    public boolean getLeido() { return this.leido; }
    public void setLeido(boolean leido) { this.leido = leido; }

    /**
     * This only sets leido to true; clearing it needs setLeido(false).
     */
    public void setAsRead() { this.leido = true; }

}
