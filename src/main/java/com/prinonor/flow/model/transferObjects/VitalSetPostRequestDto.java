/*
 * Wraps a name-to-value vitals map in a single public vitals field for posting.
 */
package com.prinonor.flow.model.transferObjects;

import com.google.gson.internal.LinkedTreeMap;

public class VitalSetPostRequestDto
{
	public LinkedTreeMap<String, Object> vitals;
	
	public VitalSetPostRequestDto( LinkedTreeMap<String, Object> vitals )
	{
		this.vitals = vitals;
	}
}
