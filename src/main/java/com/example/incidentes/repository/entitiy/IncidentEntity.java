/*
 * Holds one incident as a row of INCIDENT_ENTITY, keyed by a local id that is separate from a
 * server id. Primitive fields such as the service area, incident type, estado, coordinates,
 * noAgrupar and idCiudadanoIncidente always carry a value, while boxed and String fields may be
 * null. Once __setDaoSession receives a session, which IncidentEntityDao does in attachEntity, the
 * entity holds that session and its own IncidentEntityDao. That lets update() write its current
 * state back without the caller holding the DAO. An instance built with either constructor has no
 * session until that happens.
 */
package com.example.incidentes.repository.entitiy;

import java.util.Date;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class IncidentEntity {

    /**
     * localId is the SQLite row key. It stays null until insert, when the DAO sets it to the new
     * row id.
     */
    @Id
    private Long localId;
    /**
     * serverId is nullable and kept apart from localId, so a stored incident may have no serverId.
     */
    private Long serverId;
    private long serviceAreaId;
    private long incidentTypeId;
    private String direccion;
    private long idEstado;
    private double latitud;
    private double longitud;
    /**
     * The DAO stores this as epoch milliseconds, and a null value is kept as NULL.
     */
    private Date fechaAlta;
    private String observaciones;
    private String localidad;
    private String provincia;
    private String pais;
    private Long zoneId;
    /**
     * Stored as 1 or 0 in an INTEGER column.
     */
    private boolean noAgrupar;
    private long idCiudadanoIncidente;
    private Long neighborhodId;
    private String neighborhoodName;
    private String imageURL1;
    private String imageURL2;
    /**
     * No relation is mapped for this field; it is just a number in a nullable column.
     */
    private Long identificadorId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IncidentEntityDao myDao;

    /**
     * Takes every column value in table order, and the DAO's readEntity calls it with the values
     * read from one cursor row.
     */
    public IncidentEntity(Long localId, Long serverId, long serviceAreaId, long incidentTypeId, String direccion, long idEstado, double latitud, double longitud, Date fechaAlta, String observaciones, String localidad, String provincia, String pais, Long zoneId, boolean noAgrupar, long idCiudadanoIncidente, Long neighborhodId, String neighborhoodName, String imageURL1, String imageURL2, Long identificadorId) {
        this.localId = localId;
        this.serverId = serverId;
        this.serviceAreaId = serviceAreaId;
        this.incidentTypeId = incidentTypeId;
        this.direccion = direccion;
        this.idEstado = idEstado;
        this.latitud = latitud;
        this.longitud = longitud;
        this.fechaAlta = fechaAlta;
        this.observaciones = observaciones;
        this.localidad = localidad;
        this.provincia = provincia;
        this.pais = pais;
        this.zoneId = zoneId;
        this.noAgrupar = noAgrupar;
        this.idCiudadanoIncidente = idCiudadanoIncidente;
        this.neighborhodId = neighborhodId;
        this.neighborhoodName = neighborhoodName;
        this.imageURL1 = imageURL1;
        this.imageURL2 = imageURL2;
        this.identificadorId = identificadorId;
    }

    /**
     * The no-argument constructor leaves object fields null (including localId), numbers 0 and
     * noAgrupar false, with no session attached.
     */
    public IncidentEntity() {
    }

    public Long getLocalId() { return this.localId; }
    public void setLocalId(Long localId) { this.localId = localId; }
    public Long getServerId() { return this.serverId; }
    public void setServerId(Long serverId) { this.serverId = serverId; }
    public long getServiceAreaId() { return this.serviceAreaId; }
    public void setServiceAreaId(long serviceAreaId) { this.serviceAreaId = serviceAreaId; }
    public long getIncidentTypeId() { return this.incidentTypeId; }
    public void setIncidentTypeId(long incidentTypeId) { this.incidentTypeId = incidentTypeId; }
    public String getDireccion() { return this.direccion; }
    public void setDireccion(String direccion) { this.direccion = direccion; }
    public long getIdEstado() { return this.idEstado; }
    public void setIdEstado(long idEstado) { this.idEstado = idEstado; }
    public double getLatitud() { return this.latitud; }
    public void setLatitud(double latitud) { this.latitud = latitud; }
    public double getLongitud() { return this.longitud; }
    public void setLongitud(double longitud) { this.longitud = longitud; }
    public Date getFechaAlta() { return this.fechaAlta; }
    public void setFechaAlta(Date fechaAlta) { this.fechaAlta = fechaAlta; }
    public String getObservaciones() { return this.observaciones; }
    public void setObservaciones(String observaciones) { this.observaciones = observaciones; }
    public String getLocalidad() { return this.localidad; }
    public void setLocalidad(String localidad) { this.localidad = localidad; }
    public String getProvincia() { return this.provincia; }
    public void setProvincia(String provincia) { this.provincia = provincia; }
    public String getPais() { return this.pais; }
    public void setPais(String pais) { this.pais = pais; }
    public Long getZoneId() { return this.zoneId; }
    public void setZoneId(Long zoneId) { this.zoneId = zoneId; }
    public boolean getNoAgrupar() { return this.noAgrupar; }
    public void setNoAgrupar(boolean noAgrupar) { this.noAgrupar = noAgrupar; }
    public long getIdCiudadanoIncidente() { return this.idCiudadanoIncidente; }
    public void setIdCiudadanoIncidente(long idCiudadanoIncidente) { this.idCiudadanoIncidente = idCiudadanoIncidente; }
    public Long getNeighborhodId() { return this.neighborhodId; }
    public void setNeighborhodId(Long neighborhodId) { this.neighborhodId = neighborhodId; }
    public String getNeighborhoodName() { return this.neighborhoodName; }
    public void setNeighborhoodName(String neighborhoodName) { this.neighborhoodName = neighborhoodName; }
    public String getImageURL1() { return this.imageURL1; }
    public void setImageURL1(String imageURL1) { this.imageURL1 = imageURL1; }
    public String getImageURL2() { return this.imageURL2; }
    public void setImageURL2(String imageURL2) { this.imageURL2 = imageURL2; }
    public Long getIdentificadorId() { return this.identificadorId; }
    public void setIdentificadorId(Long identificadorId) { this.identificadorId = identificadorId; }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // Throws DaoException when no DAO is attached, for example on an entity whose
        // __setDaoSession was never called with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes all columns through the attached DAO, matching the row by localId.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: both the session and myDao become null, and update()
        // throws after that.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIncidentEntityDao() : null;
    }

}
