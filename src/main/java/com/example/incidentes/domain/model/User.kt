package com.example.incidentes.domain.model

import java.io.Serializable

/**
 * Representa de forma sencilla un usuario.
 * @property id El identificador único del usuario.
 * @property nombre El nombre de la persona.
 * @property apellido El apellido de la persona.
 * @property telefono El teléfono de la persona.
 * @property dni El DNI de la persona.
 * @property imageProfile La imagen de perfil.
 */
data class User(val id: Long, val nombre: String, val apellido: String, val telefono: String?, val dni: String, val imageProfile: String?) : Serializable
