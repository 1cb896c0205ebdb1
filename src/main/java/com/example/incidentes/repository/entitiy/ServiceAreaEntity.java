/*
 * A greenDAO entity with just an id key and a description; it has no relations, so unlike the
 * neighborhood and zone entities it keeps no DaoSession.
 */
package com.example.incidentes.repository.entitiy;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ServiceAreaEntity {

    @Id
    private Long id;
    private String descripcion;

    public ServiceAreaEntity(Long id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

}
