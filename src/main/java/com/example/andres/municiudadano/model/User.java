/*
 * Persistent user record whose neighborhoodId refers to a Neighborhood row, which is fetched
 * lazily through a DaoSession. UserDao.attachEntity supplies that session through __setDaoSession.
 * getNeighborhood caches the loaded object together with the id it was loaded for, so changing
 * neighborhoodId makes the next call reload it. Calling getNeighborhood on an instance that was
 * never attached throws.
 */
package com.example.andres.municiudadano.model;

import java.util.Date;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.ToOne;

@Entity
public class User {

    @Id
    private Long id;
    private String apellido;
    private String nombre;
    private String dni;
    private String profileImageUrl;
    /**
     * The plain column that links to Neighborhood; the neighborhood field below is derived from it
     * and is not stored.
     */
    private Long neighborhoodId;
    private Date fecha_nacimiento;
    private String telefono;
    private String email;

    /**
     * joinProperty ties this relation to neighborhoodId instead of to a column of its own.
     */
    @ToOne(joinProperty = "neighborhoodId")
    private Neighborhood neighborhood;
    /**
     * The neighborhoodId value that the cached neighborhood was loaded for. It is null until the
     * first lookup.
     */
    private transient Long neighborhood__resolvedKey;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * UserDao.readEntity passes columns 0 to 8 to these parameters in this order, so the order
     * must stay in step with the table.
     */
    public User(Long id, String apellido, String nombre, String dni, String profileImageUrl, Long neighborhoodId, Date fecha_nacimiento, String telefono, String email) {
        this.id = id;
        this.apellido = apellido;
        this.nombre = nombre;
        this.dni = dni;
        this.profileImageUrl = profileImageUrl;
        this.neighborhoodId = neighborhoodId;
        this.fecha_nacimiento = fecha_nacimiento;
        this.telefono = telefono;
        this.email = email;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getApellido() { return this.apellido; }
    public void setApellido(String apellido) { this.apellido = apellido; }
    public String getNombre() { return this.nombre; }
    public void setNombre(String nombre) { this.nombre = nombre; }
    public String getDni() { return this.dni; }
    public void setDni(String dni) { this.dni = dni; }
    public String getProfileImageUrl() { return this.profileImageUrl; }
    public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }
    public Long getNeighborhoodId() { return this.neighborhoodId; }
    public void setNeighborhoodId(Long neighborhoodId) { this.neighborhoodId = neighborhoodId; }
    public Date getFecha_nacimiento() { return this.fecha_nacimiento; }
    public void setFecha_nacimiento(Date fecha_nacimiento) { this.fecha_nacimiento = fecha_nacimiento; }
    public String getTelefono() { return this.telefono; }
    public void setTelefono(String telefono) { this.telefono = telefono; }
    public String getEmail() { return this.email; }
    public void setEmail(String email) { this.email = email; }

    /** To-one relationship, resolved on first access. */
    public Neighborhood getNeighborhood() {
        // Compares the current neighborhoodId with the cached key. For example, if the key is 3
        // and neighborhoodId has become 4, the neighborhood is loaded again. While neighborhoodId
        // is null the resolved key also stays null, so the lookup repeats on every call.
        Long __key = this.neighborhoodId;
        if (neighborhood__resolvedKey == null || !neighborhood__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NeighborhoodDao targetDao = daoSession.getNeighborhoodDao();
            // The load runs outside the lock; only the two field assignments are done under it.
            Neighborhood neighborhoodNew = targetDao.load(__key);
            // Both fields are set together under the entity's lock, so the cached neighborhood and
            // its key change as a pair.
            synchronized (this) {
                neighborhood = neighborhoodNew;
                neighborhood__resolvedKey = __key;
            }
        }
        return neighborhood;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
