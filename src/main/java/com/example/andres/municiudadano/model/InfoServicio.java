/*
 * Immutable value object for a list entry holding a name, description, optional drawable resource
 * id, an Intent and a Runnable. All fields are final and set only by the constructor, which checks
 * none of them, so any of them may be null.
 */
package com.example.andres.municiudadano.model;

import android.content.Intent;

import androidx.annotation.DrawableRes;

/**
 * One entry of the procedures list: tapping it starts its intent or, without one, runs its action.
 */
public class InfoServicio {

    private final String name;
    private final String description;
    /**
     * This is a boxed Integer, so callers may pass null here.
     */
    private final Integer imageSrc;
    private final Intent intent;
    private final Runnable action;

    public InfoServicio(String name, String description, @DrawableRes Integer imageSrc, Intent intent, Runnable action) {
        this.name = name;
        this.description = description;
        this.imageSrc = imageSrc;
        this.intent = intent;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Integer getImageSrc() {
        return imageSrc;
    }

    public Intent getIntent() {
        return intent;
    }

    public Runnable getAction() {
        return action;
    }
}
