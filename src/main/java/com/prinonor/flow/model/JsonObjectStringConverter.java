/*
 * Stores a JSONObject property as its JSON text and parses it back, turning a null or unparsable
 * column value into an empty object instead of failing.
 */
package com.prinonor.flow.model;

import de.greenrobot.dao.converter.PropertyConverter;

import org.json.JSONObject;

public class JsonObjectStringConverter implements PropertyConverter<JSONObject, String> {
    @Override
    public JSONObject convertToEntityProperty(String databaseValue) {
        try {
            return new JSONObject(databaseValue);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public String convertToDatabaseValue(JSONObject entityProperty) {
        return entityProperty.toString();
    }
}
