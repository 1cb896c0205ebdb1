/*
 * Holds one point, a latitude and a longitude, of a zone's or neighbourhood's area, stored by
 * greenDAO as a row that points to its parent through nullable ids.
 */
package com.example.incidentes.repository.entitiy;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class GeopositionEntity {

    /**
     * Boxed Long used as the key; null before insert, after which the DAO writes the new row id
     * into it.
     */
    @Id
    private Long id;
    /**
     * Primitive doubles, stored in NOT NULL REAL columns.
     */
    private double latitud;
    private double longitud;
    /**
     * Either parent id may be null; a null id leaves the point out of that parent's areas query.
     */
    private Long zoneId;
    private Long barrioId;

    public GeopositionEntity(Long id, double latitud, double longitud, Long zoneId, Long barrioId) {
        this.id = id;
        this.latitud = latitud;
        this.longitud = longitud;
        this.zoneId = zoneId;
        this.barrioId = barrioId;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public double getLatitud() { return this.latitud; }
    public void setLatitud(double latitud) { this.latitud = latitud; }
    public double getLongitud() { return this.longitud; }
    public void setLongitud(double longitud) { this.longitud = longitud; }
    public Long getZoneId() { return this.zoneId; }
    public void setZoneId(Long zoneId) { this.zoneId = zoneId; }
    public Long getBarrioId() { return this.barrioId; }
    public void setBarrioId(Long barrioId) { this.barrioId = barrioId; }

}
