package com.google.android.gms.common.api;

/**
 * Part of the stand-in for Google Play services' location API (com.google.android.gms.common.api
 * and .location), whose served version delivers nothing without the Google Play services app:
 * names an API that the stand-in GoogleApiClient is built for. It takes the place of
 * play-services-basement's Api, which only the served client can use.
 */
public final class Api {
}
