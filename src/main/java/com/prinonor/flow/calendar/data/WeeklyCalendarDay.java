/*
 * Holds what one cell of the weekly calendar shows: the weekday letter, the day of month, the
 * day's time in epoch milliseconds, a dot type summing up that day's events, and whether the day
 * is selected. It is Parcelable so a week's days can travel in a Bundle. setDotTypeFromDB
 * recomputes the dot type from the events stored for that date.
 */
package com.prinonor.flow.calendar.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.prinonor.flow.model.greenObjects.Event;
import com.prinonor.flow.model.transferObjects.EventDto;

import java.util.Date;
import java.util.List;

public class WeeklyCalendarDay implements Parcelable{

    public enum DotType {DOT_TYPE_NO_SESSIONS, DOT_TYPE_FINISHED_SESSIONS, DOT_TYPE_OPEN_SESSIONS, DOT_TYPE_OTHER_EVENTS}

    private String mDayOfWeekLetter;

    private int mDayOfMonthNumber;
    private long mDateTime;

    private DotType mDotType;

    private boolean mIsSelected;

    public WeeklyCalendarDay(String dayOfWeekLetter, int dayOfMonthNumber, long dateTime, DotType dotType) {
        mDayOfWeekLetter = dayOfWeekLetter;

        mDayOfMonthNumber = dayOfMonthNumber;
        mDateTime = dateTime;

        mDotType = dotType;

        mIsSelected = false;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misreads every later field.
     */
    public WeeklyCalendarDay(Parcel in) {
        mDayOfWeekLetter = in.readString();

        mDayOfMonthNumber = in.readInt();
        mDateTime = in.readLong();

        // The dot type travels as its enum name and is restored with valueOf, which throws if the
        // name matches no constant.
        mDotType = DotType.valueOf(in.readString());

        // The boolean travels as one byte: 1 for selected, 0 otherwise.
        mIsSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDayOfWeekLetter);

        dest.writeInt(mDayOfMonthNumber);
        dest.writeLong(mDateTime);

        dest.writeString(mDotType.name());

        dest.writeByte((byte)(mIsSelected ? 1 : 0));
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public WeeklyCalendarDay createFromParcel(Parcel source) {
            return new WeeklyCalendarDay(source);
        }

        @Override
        public WeeklyCalendarDay[] newArray(int size) {
            return new WeeklyCalendarDay[size];
        }
    };

    public String getDayOfWeekLetter() {
        return mDayOfWeekLetter;
    }

    public int getDayOfMonthNumber() {
        return mDayOfMonthNumber;
    }

    public long getDateTime() {
        return mDateTime;
    }

    public DotType getDotType() {
        return mDotType;
    }

    public void setDotType(DotType mDotType) {
        this.mDotType = mDotType;
    }

    public Date getDate() {
        return new Date(mDateTime);
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }



    /**
     * Starts at DOT_TYPE_NO_SESSIONS, which is kept only when the day has no events. Each event
     * first sets DOT_TYPE_OTHER_EVENTS. An OPEN event sets DOT_TYPE_OPEN_SESSIONS and stops the
     * loop. A DONE event sets DOT_TYPE_FINISHED_SESSIONS, which a later event can overwrite.
     * Example: states DONE then OPEN give OPEN_SESSIONS; a single DONE gives FINISHED_SESSIONS;
     * DONE followed by a state that is neither gives OTHER_EVENTS.
     */
    public void setDotTypeFromDB() {
        setDotType(DotType.DOT_TYPE_NO_SESSIONS);
        List<Event> events = EventDto.getEventListForDay(getDate(), false);
        for (Event event : events) {
            setDotType(DotType.DOT_TYPE_OTHER_EVENTS);
            if (event.getState().equals(Event.State.OPEN.toString())) {
                setDotType(DotType.DOT_TYPE_OPEN_SESSIONS);
                break;
            } else if (event.getState().equals(Event.State.DONE.toString())) {
                setDotType(DotType.DOT_TYPE_FINISHED_SESSIONS);
            }
        }
        Log.i("WeeklyCalendarDay TEST", getDate().toString() + " : " + getDotType().toString());
    }
}
