/*
 * A greenDAO entity holding a nullable key and a primitive enviado flag, which can never be null
 * and so fits the NOT NULL ENVIADO column.
 */
package com.example.andres.municiudadano.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Auditoria {

    @Id
    private Long id;
    private boolean enviado;

    public Auditoria(Long id, boolean enviado) {
        this.id = id;
        this.enviado = enviado;
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public boolean getEnviado() { return this.enviado; }
    public void setEnviado(boolean enviado) { this.enviado = enviado; }

}
