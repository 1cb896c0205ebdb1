package com.alvavik.data.source.dto.sessiontoken

import com.google.gson.annotations.SerializedName

/**
 * The OAuth error answer, e.g. {"error":"invalid_grant","error_description":"..."}.
 */
data class SessionTokenErrorDTO(
    val error: String?,
    @SerializedName("error_description") val errorDescription: String?
)
