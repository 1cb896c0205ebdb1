package com.alvavik.data.source.dto.sessiontoken;

import com.google.gson.annotations.SerializedName;

/**
 * A session issued by the server: the OAuth answer (snake_case), or the same inside a
 * RequestResponse (camelCase) when a citizen registers from the mail link.
 */
public class SessionTokenReponseDTO {
    @SerializedName(value = "access_token", alternate = {"accessToken"})
    private String accessToken;
    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    private String refreshToken;
    @SerializedName(value = "expires_in", alternate = {"expiresIn"})
    private long expiresIn;
    private Usuario usuario;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public static class Usuario {
        private Long id;

        public Long getId() {
            return id;
        }
    }
}
