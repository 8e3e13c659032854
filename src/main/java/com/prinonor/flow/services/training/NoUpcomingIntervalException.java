/*
 * Unchecked exception whose message is always "No upcoming interval available."
 */
package com.prinonor.flow.services.training;

public class NoUpcomingIntervalException extends RuntimeException {

    public NoUpcomingIntervalException() {
        super("No upcoming interval available.");
    }

}
