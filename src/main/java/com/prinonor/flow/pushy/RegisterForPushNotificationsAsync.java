/*
 * Registers the device with Pushy off the main thread, stores the returned token and, when an
 * athlete is logged in, posts the device to the backend. doInBackground returns any exception
 * instead of throwing it, and onPostExecute logs it through Bugfender. A null result means success
 * or an empty token. The server post runs asynchronously through the spice manager, so its
 * failures are reported by its own listener rather than through onPostExecute.
 */
package com.prinonor.flow.pushy;

import android.os.AsyncTask;
import android.util.Log;

import com.bugfender.sdk.Bugfender;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.transferObjects.DeviceDto;
import com.prinonor.flow.network.requests.PostDeviceRequest;
import com.prinonor.flow.utils.SessionUtils;

import me.pushy.sdk.Pushy;

import retrofit.client.Response;

/**
 * Registers the device for push notifications using Pushy.
 *
 * @see <a href="https://pushy.me">https://pushy.me</a>
 */
public class RegisterForPushNotificationsAsync extends AsyncTask<Void,Void,Exception> {

    private static final String TAG = RegisterForPushNotificationsAsync.class.getSimpleName();

    @Override
    protected Exception doInBackground(Void... params) {
        try
        {
            String deviceToken = Pushy.register( AndroidFlowApplication.getContext() );

            Log.d( TAG, "Pushy device token: " + deviceToken );

            // A null or empty token is neither stored nor sent, and the task still reports
            // success.
            if ( deviceToken != null && !deviceToken.isEmpty() ) {
                PushyUtils.storeToken(deviceToken);
                // The token is stored before the server post, so it stays saved even if that post
                // fails.
                sendRegistrationToServer();
            }
        }
        catch (Exception exc )
        {
            return exc;
        }

        // success
        return null;
    }

    @Override
    protected void onPostExecute(Exception exc)
    {
        if ( exc != null ) {
            Bugfender.e(TAG, "Could not register device on Pushy: " + exc.toString());
            Bugfender.forceSendOnce();
        }
    }

    private static void sendRegistrationToServer() {
        if ( SessionUtils.getAthlete() != null ) {
            // Success needs no handling; only failures are logged and force-sent.
            AndroidFlowApplication.getSpiceManager().execute(new PostDeviceRequest( new DeviceDto() ), new RequestListener<Response>() {
                @Override
                public void onRequestFailure(SpiceException e) {
                    Bugfender.e(TAG, "Could not register Pushy token on server: " + e.toString());
                    Bugfender.forceSendOnce();
                }

                @Override
                public void onRequestSuccess(Response voidResult) {

                }
            });
        }
    }
}
