/*
 * greenDAO entity describing a news item: an identifier string, title, description, Date, image
 * string, nullable Long category and link, plus a local Long key. It offers an all-fields
 * constructor and an empty one that leaves every field null.
 */
package com.example.andres.municiudadano.model;

import java.util.Date;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class News {

    @Id
    private Long id;
    private String news_identifier;
    private String titulo;
    private String descripcion;
    /**
     * A java.util.Date rather than text, unlike Mensaje, which keeps its date as a String.
     */
    private Date fecha;
    private String imagen;
    /**
     * A boxed Long, so a news item may have no category.
     */
    private Long categoria;
    private String link;

    public News(Long id, String news_identifier, String titulo, String descripcion, Date fecha, String imagen, Long categoria, String link) {
        this.id = id;
        this.news_identifier = news_identifier;
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.fecha = fecha;
        this.imagen = imagen;
        this.categoria = categoria;
        this.link = link;
    }

    /**
     * The no-argument constructor leaves every field null, so values have to be filled in through
     * the setters afterward.
     */
    public News() {
    }

    public Long getId() { return this.id; }
    public void setId(Long id) { this.id = id; }
    public String getNews_identifier() { return this.news_identifier; }
    public void setNews_identifier(String news_identifier) { this.news_identifier = news_identifier; }
    public String getTitulo() { return this.titulo; }
    public void setTitulo(String titulo) { this.titulo = titulo; }
    public String getDescripcion() { return this.descripcion; }
    public void setDescripcion(String descripcion) { this.descripcion = descripcion; }
    public Date getFecha() { return this.fecha; }
    public void setFecha(Date fecha) { this.fecha = fecha; }
    public String getImagen() { return this.imagen; }
    public void setImagen(String imagen) { this.imagen = imagen; }
    public Long getCategoria() { return this.categoria; }
    public void setCategoria(Long categoria) { this.categoria = categoria; }
    public String getLink() { return this.link; }
    public void setLink(String link) { this.link = link; }

}
