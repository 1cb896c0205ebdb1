// Stand-in for Google Play services' Api (play-services-base; its GoogleApiClient needs Google Play services on
// the device): names an API that a GoogleApiClient is built with.
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
