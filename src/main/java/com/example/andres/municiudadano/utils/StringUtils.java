package com.example.andres.municiudadano.utils;

public class StringUtils {

    /**
     * "Plazá Mayor" becomes "Plaza Mayor".
     */
    public static String stripAccents(String text) {
        return org.apache.commons.lang3.StringUtils.stripAccents(text);
    }
}
