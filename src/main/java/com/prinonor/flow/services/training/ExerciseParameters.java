/*
 * Mutable holder of four optional measured values, boxed so any of them can stay null, which
 * finishExercise hands to the current exercise.
 */
package com.prinonor.flow.services.training;

public class ExerciseParameters {

    public Long time;
    public Double distance;
    public Integer repetitions;
    public Double weight;

}
