/*
 * Copies the signed-in athlete's profile onto Bugfender device strings so that remote logs can be
 * matched to a user. If SessionUtils returns no athlete, nothing is set.
 */
package com.prinonor.flow.utils;

import com.bugfender.sdk.Bugfender;
import com.prinonor.flow.model.greenObjects.Athlete;

public class BugfenderUtils {

    public static void initUser(){
        Athlete user = SessionUtils.getAthlete();
        if(user != null){

            // The Bugfender device identifier is stored next to the user fields so both appear
            // together.
            Bugfender.setDeviceString("user.device_id", Bugfender.getDeviceIdentifier());

            // String.valueOf renders a null object value as the text "null" instead of leaving the
            // key unset.
            Bugfender.setDeviceString("user.id", String.valueOf(user.getId()));
            Bugfender.setDeviceString("user.email", user.getEmail());

            // String getters are passed through unchanged; null handling for them is left to
            // Bugfender.
            Bugfender.setDeviceString("user.firstname", user.getFirstname());
            Bugfender.setDeviceString("user.lastname", user.getLastname());
            Bugfender.setDeviceString("user.birthdate", user.getBirthdate());
            Bugfender.setDeviceString("user.country", user.getCountry());
            Bugfender.setDeviceString("user.gender", user.getGender());

            Bugfender.setDeviceString("user.age", String.valueOf(user.getAge()));

            Bugfender.setDeviceString("user.current_package", user.getCurrent_package());
            Bugfender.setDeviceString("user.mobile_image_url", user.getMobile_image_url());
            Bugfender.setDeviceString("user.partner_name", user.getPartner_name());
            Bugfender.setDeviceString("user.position", user.getPosition());
            Bugfender.setDeviceString("user.preferred_role", user.getPreferred_role());
            Bugfender.setDeviceString("user.unitsystem", user.getUnitsystem());
            Bugfender.setDeviceString("user.vital_monitor_email", user.getVital_monitor_email());

            // Timestamps and ids are written in their String.valueOf form, not in a formatted
            // date.
            Bugfender.setDeviceString("user.last_authenticated", String.valueOf(user.getLast_authenticated()));
            Bugfender.setDeviceString("user.last_login", String.valueOf(user.getLast_login()));
            Bugfender.setDeviceString("user.sport_id", String.valueOf(user.getSport_id()));
            Bugfender.setDeviceString("user.synced_at", String.valueOf(user.getSynced_at()));

        }
    }
}
