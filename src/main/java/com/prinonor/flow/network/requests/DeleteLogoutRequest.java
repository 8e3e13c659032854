/*
 * Sends the service's logout call and yields the raw Retrofit Response with no body conversion.
 * The empty onResponseFailure ignores failing status codes.
 */
package com.prinonor.flow.network.requests;

import com.prinonor.flow.network.AthletesControllerApi;
import com.prinonor.flow.network.FlowSpiceRequest;

import retrofit.client.Response;

public class DeleteLogoutRequest extends FlowSpiceRequest<Response, AthletesControllerApi> {

  public DeleteLogoutRequest() {

    super(Response.class, AthletesControllerApi.class);
  }

  @Override
  public Response onRequest() throws Exception {

    return getService().logout();
  }

  @Override
  public void onResponseFailure(int statusCode) {

  }
}
