package com.example.andres.municiudadano.model;

import java.util.Date;

/**
 * A search typed in the procedures list, as it is logged in the realtime database.
 */
public class InfoServicioSearch {

    public Long ciudadanoId;
    public Date fecha;
    public String query;
    public int resultados;

    public InfoServicioSearch() {
    }

    public InfoServicioSearch(Long ciudadanoId, Date fecha, String query, int resultados) {
        this.ciudadanoId = ciudadanoId;
        this.fecha = fecha;
        this.query = query;
        this.resultados = resultados;
    }
}
