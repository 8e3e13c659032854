package com.prinonor.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.prinonor.flow.model.greenObjects.Exercise;
import com.prinonor.flow.model.transferObjects.UnitDto;

/**
 * Stores the last used weight of each exercise in the default SharedPreferences.
 */
public class WeightPreferencesUtils {
    public final static String TAG = WeightPreferencesUtils.class.toString();
    private final static String PREF_EXERCISE_WEIGHT_PREFIX = "exerciseWeight";

    private static String getExerciseWeightPreferenceKey(Exercise exercise) {
        // One key per exercise id, e.g. id 42 gives "exerciseWeight42".
        return PREF_EXERCISE_WEIGHT_PREFIX + exercise.getId();
    }

    /**
     * Load the specified exercise's weight from SharedPreferences
     *
     * @param context:  Application context
     * @param exercise: Exercise for which we want to get the weight
     * @return Weight for the exercise in the athlete's unit system (can be NULL)
     */
    @Nullable
    public static Float loadExerciseWeight(Context context, Exercise exercise) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks "nothing stored", so a stored value of -1 or less also reads back as null.
        // The weight is stored in kg and handed out in the athlete's unit system.
        final float weight = sharedPreferences.getFloat(getExerciseWeightPreferenceKey(exercise), -1f);
        return (weight > -1f) ? (float) new UnitDto("weight", weight, "kg").getInCurrentUnitSystem().getDoubleValue() : null;
    }

    /**
     * Save the specified exercise's weight into SharedPreferences
     *
     * @param context:  Application context
     * @param exercise: Exercise for which we want to save the weight
     * @param weight:   Weight of the exercise to be saved
     */
    public static void saveExerciseWeight(Context context, Exercise exercise, float weight) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply() writes to disk asynchronously; the new value can be read back at once.
        sharedPreferences.edit().putFloat(getExerciseWeightPreferenceKey(exercise), weight).apply();
    }
}
