/*
 * Holds one row of INCIDENT_TYPE_ENTITY: an id that greenDAO uses as the row key, a service area
 * id and a description, all of which may be null.
 */
package com.example.incidentes.repository.entitiy;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class IncidentTypeEntity {

    @Id
    private Long id;
    /**
     * This is a boxed Long, so unlike IncidentEntity's service area id it may be null.
     */
    private Long serviceAreaId;
    private String descripcion;

    public IncidentTypeEntity(Long id, Long serviceAreaId, String descripcion) {
        this.id = id;
        this.serviceAreaId = serviceAreaId;
        this.descripcion = descripcion;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public Long getServiceAreaId() { return this.serviceAreaId; }
    public void setServiceAreaId(Long serviceAreaId) { this.serviceAreaId = serviceAreaId; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

}
