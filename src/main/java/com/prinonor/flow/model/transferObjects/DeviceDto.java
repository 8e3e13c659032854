package com.prinonor.flow.model.transferObjects;

import android.content.Context;
import android.os.Build;

import com.prinonor.flow.AndroidFlowApplication;
import com.prinonor.flow.interfaces.JSONObjectTransformable;
import com.prinonor.flow.pushy.PushyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device the app runs on, with its Pushy token when one is stored. Sent when logging in and
 * registering for push, and kept in a finished session's meta data, whose "model" the session
 * overview shows.
 */
public class DeviceDto implements JSONObjectTransformable {

    private static final String OS = "android";

    private String model;
    private String manufacturer;
    private String os;
    private String os_version;
    private String app_version;
    private String token;

    /**
     * Collects the data of this device.
     */
    public DeviceDto() {
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        os = OS;
        os_version = Build.VERSION.RELEASE;
        app_version = getAppVersion(AndroidFlowApplication.getContext());
        token = PushyUtils.getToken();
    }

    private static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The same fields under the names Gson sends them with.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", model);
            json.put("manufacturer", manufacturer);
            json.put("os", os);
            json.put("os_version", os_version);
            json.put("app_version", app_version);
            json.put("token", token);
        } catch (JSONException e) {
            // put only throws for non-finite numbers, and all values here are strings.
        }
        return json;
    }
}
