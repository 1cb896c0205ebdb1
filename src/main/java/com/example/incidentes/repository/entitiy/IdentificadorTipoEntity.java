/*
 * Holds one row of IDENTIFICADOR_TIPO_ENTITY: a nullable id that greenDAO uses as the row key, a
 * description, and a related incident type id stored as a plain number.
 */
package com.example.incidentes.repository.entitiy;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class IdentificadorTipoEntity {

    @Id
    private Long id;
    private String descripcion;
    /**
     * This is a plain Long, not a mapped relation, so nothing here loads or checks the referenced
     * incident type.
     */
    private Long incidentTypeId;

    public IdentificadorTipoEntity(Long id, String descripcion, Long incidentTypeId) {
        this.id = id;
        this.descripcion = descripcion;
        this.incidentTypeId = incidentTypeId;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public Long getIncidentTypeId() { return this.incidentTypeId; }
    public void setIncidentTypeId(Long incidentTypeId) { this.incidentTypeId = incidentTypeId; }

}
