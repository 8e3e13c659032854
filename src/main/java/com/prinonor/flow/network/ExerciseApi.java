/*
 * Retrofit GET for endurance exercises; its path holds no athlete id, and If-Modified-Since makes
 * it conditional.
 */
package com.prinonor.flow.network;

import com.prinonor.flow.model.greenObjects.EnduranceExercise;

import retrofit.http.GET;
import retrofit.http.Header;

/**
 * The API for exercises
 */
public interface ExerciseApi {

    @GET("/exercises/endurance")
    EnduranceExercise[] getEnduranceExercises(@Header("If-Modified-Since") String ifModifiedSince);
}
