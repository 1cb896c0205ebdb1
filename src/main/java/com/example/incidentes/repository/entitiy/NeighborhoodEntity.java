/*
 * A greenDAO entity with an id, a description and a lazily loaded list of GeopositionEntity rows
 * whose barrioId equals this id. The list needs the DaoSession that
 * NeighborhoodEntityDao.attachEntity sets, so an instance that was never attached throws on
 * getAreas.
 */
package com.example.incidentes.repository.entitiy;

import java.util.List;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class NeighborhoodEntity {

    @Id
    private Long id;
    private String descripcion;

    @ToMany(referencedJoinProperty = "barrioId")
    private List<GeopositionEntity> areas;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public NeighborhoodEntity(Long id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<GeopositionEntity> getAreas() {
        // Only the first call, or one made after areas is null again, runs the query; later calls
        // return the kept list even if geoposition rows change.
        if (areas == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GeopositionEntityDao targetDao = daoSession.getGeopositionEntityDao();
            List<GeopositionEntity> areasNew = targetDao._queryNeighborhoodEntity_Areas(id);
            // Two threads may both query; the second check keeps whichever list was stored first,
            // so every caller sees the same list.
            synchronized (this) {
                if (areas == null) {
                    areas = areasNew;
                }
            }
        }
        return areas;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
