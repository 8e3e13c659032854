/*
 * Turns app events into Google Analytics event hits sent on the application's tracker. Each of the
 * three typed entry points fixes a category and an action and passes on a caller-chosen label from
 * the nested interfaces. The private abstract holder classes keep category and action names
 * internal and cannot be instantiated. send builds the hit and leaves out a label or value that is
 * null.
 */
package com.prinonor.flow.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.prinonor.flow.AndroidFlowApplication;

public class AnalyticsUtils {

    private static abstract class EventCategory{
        public static final String TRAINING = "Training";
        public static final String DEVELOPER = "Developer";
        public static final String ERROR = "Error";
    }

    private static abstract class EventName{
        public static final String SESSION_ENDED = "session_ended";
        public static final String NEW_MESSAGE = "new_message";
        public static final String LOW_MEMORY = "low_memory";
    }

    public static interface TrainingEvent {
        public static final String FINISHED_EXPERT = "FinishedExpert";
        public static final String FINISHED_GUIDED = "FinishedGuided";
        public static final String FINISHED_FREE = "FinishedFree";
        public static final String FINISHED_QUICK = "FinishedQuick";
        public static final String CANCELLED = "Cancelled";
        public static final String SKIPPED = "Skipped";
    }

    public static interface ConversationEvent {
        public static final String SENT = "Sent";
        public static final String TIMEOUT = "Timeout";
    }

    public static interface LowMemoryEvent {
        public static final String EXPERT = "Expert";
        public static final String FREE = "Free";
        public static final String GUIDED = "Guided";
    }

    /**
     * Label should be one of the TrainingEvent constants; no value is attached.
     */
    public static void eventTrainingSessionEnded(String trainingEvent) {
        send(EventCategory.TRAINING, EventName.SESSION_ENDED, trainingEvent, null);
    }

    /**
     * The conversation id becomes the event value; a null id is left off the hit.
     */
    public static void eventNewMessage(String conversationEvent, Long conversationId) {
        send(EventCategory.DEVELOPER, EventName.NEW_MESSAGE, conversationEvent, conversationId);
    }

    /**
     * The level is widened to long, so a value is always set; level 15 sends value 15.
     */
    public static void eventLowMemory(String lowMemoryEvent, int level){
        send(EventCategory.ERROR, EventName.LOW_MEMORY, lowMemoryEvent, (long) level );
    }


    /**
     * setLabel and setValue are skipped for null arguments, so such a hit carries only its
     * category and action.
     */
    public static void send(String eventCategory, String eventName, String label, Long value){
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        eb.setCategory(eventCategory);
        eb.setAction(eventName);
        if(label != null){
            eb.setLabel(label);
        }
        if(value != null){
            eb.setValue(value);
        }

        AndroidFlowApplication.getTracker().send(eb.build());
    }


}
