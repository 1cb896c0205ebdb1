package com.alvavik.data.source.dto.noticia

/**
 * A news item as the server sends it; fechaAlta is in epoch milliseconds.
 */
data class NoticiaDTO(
    val id: Long,
    val titulo: String,
    val contenido: String,
    val fechaAlta: Long,
    val categoria: Categoria,
    val telefono: String,
    val adjuntoArchivo: Adjunto?,
    val instagram: String?,
    val facebook: String?,
    val direccion: String?,
    val link: String?,
    val barrios: List<Barrio>?
) {
    data class Categoria(val id: Long, val descripcion: String)
    data class Adjunto(val url: String, val nombreAdjunto: String)
    data class Barrio(val id: Long, val descripcion: String)
}
