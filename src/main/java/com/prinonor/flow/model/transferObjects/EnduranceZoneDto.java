/*
 * Carries one endurance zone, a from..to range for a named performance parameter with a sort
 * position, and implements Parcelable so Android can pass it between components. The private
 * Parcel constructor reads fields in exactly the order writeToParcel writes them: three strings,
 * then three ints.
 */
package com.prinonor.flow.model.transferObjects;

import android.os.Parcel;
import android.os.Parcelable;

public class EnduranceZoneDto implements Parcelable {

    public String performance_parameter_name;

    public String internal_name;

    public String display_name;

    public int from;

    public int to;

    public int sort_order;


    /**
     * Reads must mirror writeToParcel; swapping two of the int reads would, for example, put to
     * into from.
     */
    private EnduranceZoneDto(Parcel in) {
        performance_parameter_name = in.readString();
        internal_name = in.readString();
        display_name = in.readString();
        from = in.readInt();
        to = in.readInt();
        sort_order = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild single zones and arrays of zones from a Parcel.
     */
    public static final Parcelable.Creator<EnduranceZoneDto> CREATOR = new Parcelable.Creator<EnduranceZoneDto>() {
        public EnduranceZoneDto createFromParcel(Parcel in) {
            return new EnduranceZoneDto(in);
        }

        public EnduranceZoneDto[] newArray(int size) {
            return new EnduranceZoneDto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(performance_parameter_name);
        out.writeString(internal_name);
        out.writeString(display_name);
        out.writeInt(from);
        out.writeInt(to);
        out.writeInt(sort_order);
    }
}
