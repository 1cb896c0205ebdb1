/*
 * Plain data holder that Gson maps to and from JSON, with each field's JSON key set by
 * @SerializedName and @Expose marking it for output when Gson is built to honour that annotation.
 * Values pass through unchecked getters and setters, so any field, including the boxed Long ids,
 * may be null.
 */
package com.example.andres.municiudadano.flavors.encuentrosocial.repository.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DdjjDTO {

    @SerializedName("descripcion")
    @Expose
    private String descripcion;
    @SerializedName("ciudadanoId")
    @Expose
    private Long ciudadanoId;
    /**
     * The Java names of the three citizen fields reverse the order of the words in their JSON
     * keys. Renaming a field is harmless, but changing an annotation value changes the JSON
     * format.
     */
    @SerializedName("ciudadanoNombre")
    @Expose
    private String nombreCiudadano;
    @SerializedName("ciudadanoApellido")
    @Expose
    private String apellidoCiudadano;
    @SerializedName("ciudadanoDni")
    @Expose
    private String dniCiudadano;
    /**
     * Both entry dates are kept as raw strings. No format is parsed or checked here, so whoever
     * fills them must use the format the other side expects.
     */
    @SerializedName("fechaDeEntradaAlaCiudad")
    @Expose
    private String fechaDeEntradaAlaCiudad;
    @SerializedName("fechaDeEntradaAlComercio")
    @Expose
    private String fechaDeEntradaAlComercio;
    /**
     * Boxed Long, so a key missing from the JSON leaves this null rather than zero.
     */
    @SerializedName("incidenteIngresoComercioId")
    @Expose
    private Long incidenteIngresoComercioId;

    public Long getIncidenteIngresoComercioId() {
        return incidenteIngresoComercioId;
    }

    public void setIncidenteIngresoComercioId(Long incidenteIngresoComercioId) {
        this.incidenteIngresoComercioId = incidenteIngresoComercioId;
    }

    public String getFechaDeEntradaAlaCiudad() {
        return fechaDeEntradaAlaCiudad;
    }

    public void setFechaDeEntradaAlaCiudad(String fechaDeEntradaAlaCiudad) {
        this.fechaDeEntradaAlaCiudad = fechaDeEntradaAlaCiudad;
    }

    public String getFechaDeEntradaAlComercio() {
        return fechaDeEntradaAlComercio;
    }

    public void setFechaDeEntradaAlComercio(String fechaDeEntradaAlComercio) {
        this.fechaDeEntradaAlComercio = fechaDeEntradaAlComercio;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Long getCiudadanoId() {
        return ciudadanoId;
    }

    public void setCiudadanoId(Long ciudadanoId) {
        this.ciudadanoId = ciudadanoId;
    }

    public String getNombreCiudadano() {
        return nombreCiudadano;
    }

    public void setNombreCiudadano(String nombreCiudadano) {
        this.nombreCiudadano = nombreCiudadano;
    }

    public String getApellidoCiudadano() {
        return apellidoCiudadano;
    }

    public void setApellidoCiudadano(String apellidoCiudadano) {
        this.apellidoCiudadano = apellidoCiudadano;
    }

    public String getDniCiudadano() {
        return dniCiudadano;
    }

    public void setDniCiudadano(String dniCiudadano) {
        this.dniCiudadano = dniCiudadano;
    }
}
