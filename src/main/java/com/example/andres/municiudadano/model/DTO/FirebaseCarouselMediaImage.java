package com.example.andres.municiudadano.model.DTO;

/**
 * One carousel slide of the remote config values "home_carousel_slides" and "media_carousel_slides".
 */
public class FirebaseCarouselMediaImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
