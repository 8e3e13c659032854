package com.prinonor.flow.network;

import com.prinonor.flow.model.greenObjects.Recipient;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Path;

/**
 * The API for athletes message recipients
 */
public interface AthletesUsersControllerApi {
    /**
     * Returns all possible message recipients for the user.
     * @return Recipient List
     **/
    @GET("/athletes/{athlete_id}/users")
    Recipient[] getRecipients(@Path("athlete_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);

}
