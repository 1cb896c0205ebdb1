/*
 * A greenDAO entity holding only a nullable Long key, stored by EncuestaDao in the _id column.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Encuesta {

    @Id
    private Long id;

    public Encuesta(Long id) {
        this.id = id;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }

}
