/*
 * Value kinds a UnitDto carries; Select makes isChartDrawable false.
 */
package com.prinonor.flow.model.transferObjects;

public enum UnitDtoType
{
	String,
	Real,
	Integer,
    Select
}
