package com.example.incidentes.repository.dto

import com.google.gson.annotations.SerializedName

/**
 * The reverse-geocoding answer; only the address parts are read.
 */
data class NominatimDTO(val address: Address?) {
    data class Address(
        val road: String?,
        @SerializedName("house_number") val houseNumber: String?,
        val city: String?,
        val state: String?,
        val country: String?
    )
}
