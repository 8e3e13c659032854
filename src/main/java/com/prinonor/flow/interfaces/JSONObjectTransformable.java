/*
 * Implemented by types that can convert themselves to a JSON object.
 */
package com.prinonor.flow.interfaces;

import org.json.JSONObject;

public interface JSONObjectTransformable {
    JSONObject toJSONObject();
}
