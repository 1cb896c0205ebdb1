/*
 * Holds one identifier stored by greenDAO: a description, an address, the id of its identifier
 * type, and a latitude and longitude. The constructor sets every field at once, and the getters
 * and setters are plain field access.
 */
package com.example.incidentes.repository.entitiy;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class IdentificadorEntity {

    /**
     * greenDAO uses this boxed Long as the primary key, so it can be null before the row is
     * inserted.
     */
    @Id
    private Long id;
    private String descripcion;
    private String direccion;
    /**
     * Boxed, so it may be null when no identifier type is linked.
     */
    private Long idIdentificadorTipo;
    /**
     * Primitive doubles, so the coordinates can never be null, unlike the ids.
     */
    private double latitud;
    private double longitud;

    public IdentificadorEntity(Long id, String descripcion, String direccion, Long idIdentificadorTipo, double latitud, double longitud) {
        this.id = id;
        this.descripcion = descripcion;
        this.direccion = direccion;
        this.idIdentificadorTipo = idIdentificadorTipo;
        this.latitud = latitud;
        this.longitud = longitud;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public String getDireccion() { return this.direccion; }
    public void setDireccion(String direccion) { this.direccion = direccion; }
    public Long getIdIdentificadorTipo() { return this.idIdentificadorTipo; }
    public void setIdIdentificadorTipo(Long idIdentificadorTipo) { this.idIdentificadorTipo = idIdentificadorTipo; }
    public double getLatitud() { return this.latitud; }
    public void setLatitud(double latitud) { this.latitud = latitud; }
    public double getLongitud() { return this.longitud; }
    public void setLongitud(double longitud) { this.longitud = longitud; }

}
