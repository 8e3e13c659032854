package com.prinonor.flow.network;

import com.prinonor.flow.model.transferObjects.AthleteDto;
import com.prinonor.flow.model.transferObjects.AthletePutRequestDto;
import com.prinonor.flow.model.transferObjects.LoginDto;
import com.prinonor.flow.model.transferObjects.LoginResponseDto;
import com.prinonor.flow.model.transferObjects.SignupRequestDto;
import com.prinonor.flow.model.transferObjects.SignupResponseDto;
import com.prinonor.flow.model.transferObjects.VitalmonitorDto;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

/**
 * The API for athletes
 */
public interface AthletesControllerApi {
    /**
     * Login an user
     * @param authorization the Authorization header
     * @param payload the login data
     * @return the login response
     */
    @POST("/athletes/login")
    LoginResponseDto login(
            @Header("Authorization") String authorization,
            @Body LoginDto payload);

    /**
     * Signup an user
     * @param payload the signup data
     * @return the signup response
     */
    @POST("/athletes/signup")
    SignupResponseDto signup(@Body SignupRequestDto payload);

    /**
     * Same path as uploadImage; this one sends the edited fields as the body and returns the
     * updated athlete.
     */
    @PUT("/athletes/{user_id}")
    AthleteDto update(@Path("user_id") long currentUserId, @Body AthletePutRequestDto payload);

    /**
     * Multipart variant of the same PUT: only the file is sent, in the form part named
     * athlete[image]. The result carries no data.
     */
    @Multipart
    @PUT("/athletes/{user_id}")
    Void uploadImage(@Path("user_id") long currentUserId, @Part("athlete[image]") TypedFile profileImage);

    /**
     * Logout an user
     */
    @DELETE("/athletes/logout")
    Response logout();

    /**
     * Returns the vital monitor parameters for that athlete
     */
    @GET("/athletes/{user_id}/vital_monitor")
    VitalmonitorDto[] getVitalmonitorParams(@Path("user_id") long currentUserId, @Header("If-Modified-Since") String ifModifiedSince);


}
