package com.prinonor.flow.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;
import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.utils.ExtendedStringUtils;
import com.prinonor.flow.utils.SessionUtils;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Header;

/**
 * Base request: runs onRequest, stores a modification time per request key in shared preferences,
 * and turns a 304 into onResponseNotModified.
 */
abstract public class FlowSpiceRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    /**
     * Used with Locale.US and GMT so day and month names stay English whatever the device locale.
     */
    protected static final String HTTP_DATE = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    private static final String PREFERENCES_MODIFIED_SINCE = "com.prinonor.flow.PREFERENCES_MODIFIED_SINCE";
    public static final String TAG = FlowSpiceRequest.class.toString();
    /**
     * Shared by all requests; whichever method runs first creates it.
     */
    private static SharedPreferences mSharedPreferences;

    private DaoSession mDaoSession;

    private String mClassName = null;

    public FlowSpiceRequest(Class<T> clazz, Class<R> retrofitedInterfaceClass) {
        super(clazz, retrofitedInterfaceClass);
        // Runtime subclass name is part of the preferences key, so renaming a subclass drops its
        // stored time.
        mClassName = this.getClass().getSimpleName();
    }

    /**
     * Called by RoboSpice, when the request is to be executed
     */
    public final T loadDataFromNetwork() throws Exception {

        T requestedData = null;


        try {
            Log.v(TAG, "---- Request: " + mClassName);

            // The raw result passes through onResponse before being returned.
            requestedData = onResponse(onRequest());

            // save the actual modification date to the response
            // this will be send to the next queried request to check if an update is needed
            setModifiedSince(null);
        } catch (RetrofitError error) {
            // -1 if the error has no response, for example when the connection failed.
            final int httpStatusCode = getHttpErrorCode(error);

            if (httpStatusCode == 304) { // NOT_MODIFIED
                // May be null when the header is missing; setModifiedSince then falls back to the
                // current time.
                Date lastModifiedUtc = getLastModifiedDate(error.getResponse().getHeaders());

                // save the server-date to the response
                // this will be send to the next queried request to check if an update is needed
                setModifiedSince(lastModifiedUtc);

                // Since the server marked the data as unchanged (304) we do not need
                // to proceed with the request. the data that was loaded can be used again
                requestedData = onResponseNotModified();
            } else {
                // The hook runs before the error is rethrown; no time is stored on failure.
                onResponseFailure(httpStatusCode);

                // if any other error is return, do not go further into the absolut default error handling
                // this happens by rethrowing the error and let spice handle the error.
                throw(error);

            }
        } catch (Exception exception) {

            // Other exceptions are rethrown unchanged and no time is stored.
            throw(exception);
        } finally {
            Log.v(TAG, "++++ Response: " + mClassName);
        }

        return requestedData;

    }

    /**
     * Gets the last modified date from the response headers
     * @param headers
     * @return null in case the date is not existent, otherwise the java date object is returned
     * @throws java.text.ParseException
     */
    private Date getLastModifiedDate(List<Header> headers) throws ParseException {
        Date date = null;

        if (headers != null && headers.size() != 0) {
            for (Header header : headers) {
                // Case-sensitive match on the header's "name: value" text; a lowercase
                // last-modified header is not found.
                if (header.toString().matches("Last\\-Modified: .+")) {
                    // The prefix is 15 characters: 13 for the name plus colon and space. A parse
                    // error propagates out of loadDataFromNetwork.
                    SimpleDateFormat serverDateFormat = new SimpleDateFormat(HTTP_DATE, Locale.US);
                    serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

                    // skip the "Last-Modified: " prefix
                    date = serverDateFormat.parse(header.toString().substring(15));
                    break;
                }
            }
        }

        return date;
    }

    abstract public T onRequest() throws Exception;

    /**
     * Called when the server response a failure
     * @param errorCode the response code
     */
    abstract public void onResponseFailure(int errorCode);

    /**
     * Allows to do something with the server response
     * @param t data of the server data
     * @return returns the data which should be saved in the non volatile cache
     */
    public T onResponse(T t) {
        return t;
    }

    /**
     * Called when the server reports the data as not modified.
     * This function returns automatically an empty dummy data object, but this might not be the
     * solution for you
     * It should return a new instance of the T class if the server API returns always a collection.
     *
     * @return returns an instance of the retrieved cached data
     */
    public T onResponseNotModified() throws Exception {
        // An array result type has no constructor: it gets an empty array.
        if (getResultType().isArray()) {
            return (T) Array.newInstance(getResultType().getComponentType(), 0);
        }
        // Other result classes need an accessible no-argument constructor.
        return getResultType().newInstance();
    }

    /**
     * Helper method to get the ID of the user which executed the request
     * @return the athlete id, or 0 if no user is logged in
     */
    protected synchronized long getAthleteId() {
        // Returns 0 without a logged-in athlete, so stored keys then carry athlete id 0.
        Athlete athlete = SessionUtils.getAthlete();

        if (athlete != null) {
            return athlete.getId();
        }
        else {
            Log.e("FlowSpiceRequest", "Currently no user logged in!");
            return 0;
        }
    }

    /**
     * Returns an open database session
     * @return
     */
    protected synchronized DaoSession getDaoSession() {
        // One session per request object, opened on first use and reused.
        if (mDaoSession == null) {
            mDaoSession = AndroidFlowApplication.getDaoMaster().newSession();
        }

        return mDaoSession;
    }

    /**
     * Stores the value from the last-modified http header into the local storage.
     * @param modifiedSince
     * @throws Exception
     */
    private synchronized void setModifiedSince(Date modifiedSince) throws Exception {
        final Context context = AndroidFlowApplication.getContext();

        long modifiedSinceMs = 0;

        // Now minus one second, e.g. 10000 ms becomes 9000 ms.
        if (modifiedSince == null) {
            // a http if-modified-since header requirement is using a 1-second accuracy,
            // so one second is subtracted from the current time
            modifiedSinceMs = ((new Date()).getTime() - 1000);
        }
        else {
            modifiedSinceMs = modifiedSince.getTime();
        }

        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCES_MODIFIED_SINCE, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // Keyed by the request hash; apply() writes asynchronously.
        editor.putLong(this.getRequestHash(), modifiedSinceMs);
        editor.apply();
    }

    /**
     * Returns the last time when this exact same request was executed. The request has to have the
     * same identifier for this to work. Make sure the request has an identifier set.
     * @return null, if never executed, otherwise the date time of the last execution
     * @throws Exception
     */
    protected String getModifiedSince() throws Exception {
        final Context context = AndroidFlowApplication.getContext();

        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCES_MODIFIED_SINCE, Context.MODE_PRIVATE);
        }

        long dateMs;
        String date=null;

        // 0 means there was never a request with this exact same parameter
        dateMs = mSharedPreferences.getLong(getRequestHash(), 0);
        // Stored values are never 0 here, so 0 means no earlier request under this key.
        if (dateMs > 0) {

            SimpleDateFormat serverDateFormat = new SimpleDateFormat(HTTP_DATE, Locale.US);
            serverDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            // DateFormat.format accepts the millisecond value as a Number.
            date = serverDateFormat.format(dateMs);
        }

        return date;
    }

    /**
     * Clears the value of the last modified date for all requests.
     */
    public static void clearAllModifiedSince() {
        final Context context = AndroidFlowApplication.getContext();

        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(PREFERENCES_MODIFIED_SINCE, Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Removes the stored time of every request and every athlete.
        editor.clear();
        editor.apply();
    }

    /**
     * Returns an unique identifier for this request type. For each request type a key-value pair
     * with the time is being stored. If a specific request is always refreshed on each call to the
     * server, then return in this function the values responsible for changing the request.
     * @return
     */
    protected Object[] getRequestIdentifier() {
        // Empty by default: one key per subclass and athlete.
        return new Object[0];
    }

    /**
     * Hashes using the getRequestIdentifier() for a unique-request-hash.
     * @return
     * @throws Exception
     */
    private String getRequestHash() throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        Object[] requestIdentifier = getRequestIdentifier();

        stringBuilder.append(mClassName);
        // The athlete id keeps users from sharing stored times.
        stringBuilder.append("-" + String.valueOf(getAthleteId()));

        // A null array or null entries are skipped, so {3, null, 20} and {3, 20} both give
        // "X-42-3-20".
        for (int i = 0; requestIdentifier != null && i < requestIdentifier.length; i++) {
            if (requestIdentifier[i] != null) {
                stringBuilder.append("-" + requestIdentifier[i].toString());
            }
        }

        Log.d("Retrofit", "Request-identifier: " + stringBuilder.toString());

        // Hashing gives a key of fixed length whatever the identifiers hold.
        return ExtendedStringUtils.generateSHA256((stringBuilder.toString()));
    }

    /**
     * Returns the HTTP Status code from the exception
     * @param exception
     * @return returns the error code or -1
     */
    public static int getHttpErrorCode(Exception exception) {
        int errorCode = -1;

        if (exception != null) {
            if (exception instanceof RetrofitError && ((RetrofitError) exception).getResponse() != null) {
                errorCode = ((RetrofitError) exception).getResponse().getStatus();
            } else if (exception.getCause() != null && exception.getCause() instanceof RetrofitError && ((RetrofitError) exception.getCause()).getResponse() != null) {
                errorCode = ((RetrofitError) exception.getCause()).getResponse().getStatus();
            } else if (exception instanceof NoNetworkException) {
                // No network maps to the CONNECTION pseudo-code 1.
                errorCode = FailureType.CONNECTION.httpStatusCode;
            }
        }

        return  errorCode;
    }

    /**
     * Converts the HTTP status code from the failure into a {@link com.prinonor.flow.network.FlowSpiceRequest.FailureType}
     * @param spiceException
     * @return returns null in case there is no FailureType defined for the status code
     */
    public static FailureType getFailureType(SpiceException spiceException) {
        int httpStatusCode = getHttpErrorCode(spiceException);
        FailureType failureType = null;

        // -1 and any code other than 401, 403, 422 or 1 give null.
        for (FailureType type : FailureType.values()) {
            if (type.httpStatusCode == httpStatusCode) {
                failureType = type;
                break;
            }
        }

        return failureType;
    }

    public enum FailureType {
        AUTHENTICATION(401),                // 401 status
        FORBIDDEN(403),                     // 403 status
        UNPROCESSIBLE_ENTITY(422),          // paramter invalid, etc
        /**
         * 1 is not an HTTP status; it is the code given to NoNetworkException.
         */
        CONNECTION(1);

        private int httpStatusCode;

        private FailureType() { }
        private FailureType(int httpStatusCode) {
            this.httpStatusCode = httpStatusCode;
        }
    }
}
