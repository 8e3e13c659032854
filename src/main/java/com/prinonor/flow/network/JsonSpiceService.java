/*
 * Configures the RoboSpice service that runs Retrofit requests against the JSON API.
 * createRestAdapterBuilder builds a Gson with custom adapters for Date, JSONObject and Double and
 * with underscore field naming. It wraps an OkHttp client that has 60-second timeouts and four
 * network interceptors, and hands both to the inherited builder. Dates are parsed through a
 * fallback chain of thread-local formats and are always written as UTC with milliseconds.
 * getThreadCount caps how many requests run at once, and getServerUrl gives the base address the
 * inherited builder uses.
 */
package com.prinonor.flow.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;
import com.prinonor.flow.AndroidFlowApplication;
import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class JsonSpiceService extends RetrofitGsonSpiceService {

  /**
   * RoboSpice sizes its request executor from getThreadCount, so at most five requests run at the
   * same time.
   */
  public static final int NETWORK_WORKER_THREADS = 5;
  private static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.FULL;


  @Override
  protected RestAdapter.Builder createRestAdapterBuilder() {

    // Field names map to lower case with underscores, so a field startedAt reads and writes the
    // JSON key started_at, while names already in that form, like training_plan_session, stay
    // unchanged.
    Gson gson = new GsonBuilder()
      .registerTypeAdapter(Date.class, new DateSerializer())
      .registerTypeAdapter(JSONObject.class, new JSONObjectSerializer())
      .registerTypeAdapter(Double.class, doubleSerializer)
      .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
      .create();

    OkHttpClient okHttpClient = new OkHttpClient();
    // The same 60-second limit applies separately to connecting, reading and writing.
    okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
    okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
    okHttpClient.setWriteTimeout(60, TimeUnit.SECONDS);
    // Network interceptors run in the order they are added, and each one sees the request as the
    // previous one left it.
    okHttpClient.networkInterceptors().add(new SpiceRequestInterceptorAddAuthorization());
    okHttpClient.networkInterceptors().add(new SpiceRequestInterceptorAddContentType());
    okHttpClient.networkInterceptors().add(new SpiceRequestInterceptorAddUserAgent());
    okHttpClient.networkInterceptors().add(new SpiceRequestInterceptorAddClient());
    OkClient okClient = new OkClient(okHttpClient);

    // Production builds log nothing, and all other builds log at FULL level.
    return super.createRestAdapterBuilder()
      .setLogLevel((AndroidFlowApplication.isProductionBuild()) ? RestAdapter.LogLevel.NONE : LOG_LEVEL)
      .setConverter(new GsonConverter(gson))
      .setClient(okClient);
  }

  @Override
  public int getThreadCount() {

    return NETWORK_WORKER_THREADS;
  }

  /**
   * The API address, /api/v3 included. The system property "flow.serverUrl" points runs and tests
   * elsewhere, e.g. at the coaching-server stand-in on 127.0.0.1 (stubs/server).
   */
  @Override
  public String getServerUrl() {

    return System.getProperty("flow.serverUrl", "https://api.trainingapp.example/api/v3");
  }

  /**
   * Formats are tried in this order and the first one that parses wins. SimpleDateFormat.parse
   * ignores trailing text, so the plain seconds pattern would also accept the longer forms and
   * must stay last. A 'Z' suffix marks UTC, as written below; values without an offset are read in
   * the device's default zone.
   */
  private static final ThreadLocalDateFormat[] DESERIALIZE_FORMATS = {
    new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC")),
    new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", TimeZone.getTimeZone("UTC")),
    new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
    new ThreadLocalDateFormat("yyyy-MM-dd'T'HH:mm:ss")
  };

  private static final ThreadLocalDateFormat SERIALIZE_FORMAT = new ThreadLocalDateFormat(
    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getTimeZone("UTC"));

  /**
   * SimpleDateFormat keeps mutable parse state, so each thread builds its own instance lazily on
   * its first get(). A null zone leaves the JVM default zone in place.
   */
  private static class ThreadLocalDateFormat extends ThreadLocal<SimpleDateFormat> {
    private final String mFormat;
    private final TimeZone mTimeZone;

    public ThreadLocalDateFormat(String dateFormat) {

      mFormat = dateFormat;
      mTimeZone = null;
    }

    public ThreadLocalDateFormat(String dateFormat, TimeZone timeZone) {

      mFormat = dateFormat;
      mTimeZone = timeZone;
    }

    @Override
    protected SimpleDateFormat initialValue() {

      SimpleDateFormat format = new SimpleDateFormat(mFormat, Locale.US);
      if (mTimeZone != null) {
        format.setTimeZone(mTimeZone);
      }
      return format;
    }
  }

  private static class DateSerializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {

      // Each pattern's ParseException is swallowed so the next pattern can be tried. For example,
      // a value ending in +0100 after the seconds fails both literal-Z patterns and is read by the
      // third, which applies the offset.
      for (ThreadLocalDateFormat format : DESERIALIZE_FORMATS) {
        try {
          return format.get().parse(json.getAsString());
        } catch (ParseException e) {
          // ignore
        }
      }
      // Reached only when every format has rejected the value, and Gson then fails the read of
      // that field with this exception.
      throw new JsonParseException("Unparseable date: \"" + json.getAsString()
        + "\". Supported formats: " + Arrays.toString(DESERIALIZE_FORMATS));
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {

      // Output is always UTC with milliseconds and a literal Z, whatever the device zone, so it
      // matches the first deserialize pattern and reads back as the same instant.
      String dateFormatAsString = SERIALIZE_FORMAT.get().format(src);

      return new JsonPrimitive(dateFormatAsString);
    }
  }

  /**
   * Bridges org.json objects and Gson trees by printing one to a string and parsing that string as
   * the other.
   */
  private static class JSONObjectSerializer implements
    JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {

    @Override
    public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {

      // A plain Gson without this builder's settings parses the text, so the object's keys pass
      // through exactly as written.
      return new Gson().fromJson(src.toString(), JsonElement.class);
    }

    @Override
    public JSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {

      try {
        // A JSON array or primitive here is not an object, so the constructor throws, and the
        // error surfaces as a JsonParseException that carries only the message.
        return new JSONObject(json.toString());
      } catch (JSONException e) {
        throw new JsonParseException(e.getMessage());
      }
    }
  }

  // serialize doubles through BigDecimal of their decimal string representation
  private static final JsonSerializer<Double> doubleSerializer = new JsonSerializer<Double>() {

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
      // BigDecimal.valueOf goes through Double.toString, so 0.1 is written as 0.1 rather than as
      // the long exact binary expansion. NaN or infinity makes valueOf throw
      // NumberFormatException.
      BigDecimal value = BigDecimal.valueOf(src);
      return new JsonPrimitive(value);
    }
  };
}
