/*
 * Holds one row of vital-monitor readings: a key, two timestamps, a state string and fourteen
 * nullable Float metrics. It also maps four of those metrics to Android string resource ids by
 * fixed bands. VitalmonitorDao fills instances through the full constructor or through the
 * setters, and reads them back through the getters when it binds insert and update statements.
 * Each of the four *State methods reads its metric through the getter and walks an ascending chain
 * of inclusive upper bounds. It returns the id for the first band the value fits, or null when it
 * fits none.
 */
package com.prinonor.flow.model.greenObjects;

import com.prinonor.androidflow.R;

/**
 * Every field is a boxed type, so any of them can be null, and VitalmonitorDao maps such a null to
 * SQL NULL in both directions.
 */
public class Vitalmonitor {

        /**
         * Primary key
         */
        private Long id;

        /**
         * timestamp of last update to the object
         */
        private java.util.Date updated_at;

        /**
         * timestamp when the object was created
         */
        private java.util.Date created_at;

        /**
         * current state
         */
        private String state;

        /**
         * bioage
         */
        private Float bioAge;

        /**
         * bpm
         */
        private Float bpm;

        /**
         * the calculated current regeneration where a high value means the athlete is regenerated and a low one that he's exhaustated
         */
        private Float regeneration;

        /**
         * the calculated current recommendation
         */
        private Float recommendation;

        /**
         * endurance
         */
        private Float recommendationEndurance;
        /**
         * strength
         */
        private Float recommendationStrength;
        /**
         * stress
         */
        private Float stress;
        /**
         * hrv
         */
        private Float hrvIndex;
        /**
         * weight
         */
        private Float weight;
        /**
         * sleep duration
         */
        private Float sleepDuration;
        /**
         * sleep quality
         */
        private Float sleepQuality;
        /**
         * current physical condition
         */
        private Float currentPhysicalCondition;
        /**
         * last training intensity
         */
        private Float lastTrainingIntensity;
        /**
         * Workload
         */
        private Float workload;

        /**
         * Leaves every field null, including id; when such an entity is inserted, SQLite assigns
         * the key and VitalmonitorDao.updateKeyAfterInsert writes it back here.
         */
        public Vitalmonitor() {
        }

        /**
         * Sets only the key, so every metric stays null and any *State method called on this
         * instance throws NullPointerException until its metric is set.
         */
        public Vitalmonitor(Long id) {
            this.id = id;
        }

        /**
         * The parameter order follows the column indexes 0 to 17 of the VITALMONITOR table, and
         * VitalmonitorDao.readEntity passes cursor values by position in that order. Swapping two
         * Float parameters would compile and silently exchange columns.
         */
        public Vitalmonitor(Long id, java.util.Date updated_at, java.util.Date created_at, String state, Float bioAge, Float bpm,
                Float regeneration, Float recommendation, Float recommendationEndurance, Float recommendationStrength,
                Float stress, Float hrvIndex, Float weight, Float sleepDuration, Float sleepQuality,
                Float currentPhysicalCondition, Float lastTrainingIntensity, Float workload) {
            this.id = id;
            this.updated_at = updated_at;
            this.created_at = created_at;
            this.state = state;
            this.bioAge = bioAge;
            this.bpm = bpm;
            this.regeneration = regeneration;
            this.recommendation = recommendation;
            this.recommendationEndurance = recommendationEndurance;
            this.recommendationStrength = recommendationStrength;
            this.stress = stress;
            this.hrvIndex = hrvIndex;
            this.weight = weight;
            this.sleepDuration = sleepDuration;
            this.sleepQuality = sleepQuality;
            this.currentPhysicalCondition = currentPhysicalCondition;
            this.lastTrainingIntensity = lastTrainingIntensity;
            this.workload = workload;
        }

        /**
         * Primary key
         */
        public Long getId() {
        return id;
    }
        /**
         * Primary key
         */
        public void setId(Long id) {
        // VitalmonitorDao.updateKeyAfterInsert also calls this with the generated row id, so the
        // entity holds its key once an insert finishes.
        this.id = id;
    }

        /**
         * timestamp of last update to the object
         */
        public java.util.Date getUpdated_at() {
        // Returns the stored Date object itself, not a copy, so mutating the result changes this
        // entity's timestamp.
        return updated_at;
    }

        /**
         * timestamp of last update to the object
         */
        public void setUpdated_at(java.util.Date updated_at) {
        // Keeps the given Date by reference; VitalmonitorDao persists it as epoch milliseconds via
        // getTime().
        this.updated_at = updated_at;
    }

        /**
         * timestamp when the object was created
         */
        public java.util.Date getCreated_at() {
        return created_at;
    }

        /**
         * timestamp when the object was created
         */
        public void setCreated_at(java.util.Date created_at) {
        this.created_at = created_at;
    }

        /**
         * current state
         */
        public String getState() {
        return state;
    }
        /**
         * current state
         */
        public void setState(String state) {
        this.state = state;
    }

        /**
         * bioage
         */
        public Float getBioAge(){
        return bioAge;
    }

        /**
         * bioage
         */
        public void setBioAge(Float bioAge) {
        this.bioAge = bioAge;
    }

        /**
         * bpm
         */
        public Float getBpm() {
        return bpm;
    }

        /**
         * bpm
         */
        public void setBpm(Float bpm) {
        this.bpm = bpm;
    }

        /**
         * the calculated current regeneration where a high value means the athlete is regenerated and a low one that he's exhaustated
         */
        public Float getRegeneration() {
        return regeneration;
    }

        /**
         * the calculated current regeneration where a high value means the athlete is regenerated and a low one that he's exhaustated
         */
        public void setRegeneration(Float regeneration) {
        // No range check is applied, so a value above 120 or NaN is stored as is and later makes
        // getRegenerationState return null.
        this.regeneration = regeneration;
    }

        /**
         * the calculated current recommendation
         */
        public Float getRecommendation() {
        return recommendation;
    }

        /**
         * the calculated current recommendation
         */
        public void setRecommendation(Float recommendation) {
        this.recommendation = recommendation;
    }

        /**
         * endurance
         */
        public Float getRecommendationEndurance() {
        return recommendationEndurance;
    }

        /**
         * endurance
         */
        public void setRecommendationEndurance(Float recommendationEndurance) {
        this.recommendationEndurance = recommendationEndurance;
    }

        /**
         * strength
         */
        public Float getRecommendationStrength() {
        return recommendationStrength;
    }

        /**
         * strength
         */
        public void setRecommendationStrength(Float recommendationStrength) {
        this.recommendationStrength = recommendationStrength;
    }

        /**
         * stress
         */
        public Float getStress() {
        return stress;
    }

        /**
         * stress
         */
        public void setStress(Float stress) {
        this.stress = stress;
    }

        /**
         * hrv
         */
        public Float getHrvIndex() {
        return hrvIndex;
    }

        /**
         * hrv
         */
        public void setHrvIndex(Float hrvIndex) {
        this.hrvIndex = hrvIndex;
    }

        /**
         * weight
         */
        public Float getWeight() {
        return weight;
    }

        /**
         * weight
         */
        public void setWeight(Float weight) {
        this.weight = weight;
    }

        /**
         * sleep duration
         */
        public Float getSleepDuration() {
        return sleepDuration;
    }

        /**
         * sleep duration
         */
        public void setSleepDuration(Float sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

        /**
         * sleep quality
         */
        public Float getSleepQuality() {
        return sleepQuality;
    }

        /**
         * sleep quality
         */
        public void setSleepQuality(Float sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

        /**
         * current physical condition
         */
        public Float getCurrentPhysicalCondition() {
        return currentPhysicalCondition;
    }

        /**
         * current physical condition
         */
        public void setCurrentPhysicalCondition(Float currentPhysicalCondition) {
        this.currentPhysicalCondition = currentPhysicalCondition;
    }

        /**
         * last training intensity
         */
        public Float getLastTrainingIntensity() {
        return lastTrainingIntensity;
    }

        /**
         * last training intensity
         */
        public void setLastTrainingIntensity(Float lastTrainingIntensity) {
        this.lastTrainingIntensity = lastTrainingIntensity;
    }

        /**
         * Workload
         */
        public Float getWorkload() {
        return workload;
    }

        /**
         * Workload
         */
        public void setWorkload(Float workload) {
        this.workload = workload;
    }

        /**
         * get regeneration state text
         */
        public Integer getRegenerationState() {
            // Stays null when no branch matches, which happens for values above 120 and for NaN,
            // since every comparison with NaN is false.
            Integer text = null;
            Float regeneration = getRegeneration();
            // Comparing unboxes the Float, so a null regeneration throws NullPointerException
            // here. The bounds are inclusive and tested in ascending order, so each branch needs
            // only its upper limit: 50 fails <=25 and <=40, then passes <=60 and yields
            // Regenerated. Negative values land in the first band.
            if (regeneration <= 25) {
                text = R.string.vmParamRegenerationVeryExhausted;
            } else if (regeneration <= 40) {
                text = R.string.vmParamRegenerationExhausted;
            } else if (regeneration <= 60) {
                text = R.string.vmParamRegenerationRegenerated;
            } else if (regeneration <= 80) {
                text = R.string.vmParamRegenerationGoodRegenerated;
            } else if (regeneration <= 100) {
                text = R.string.vmParamRegenerationFullyRegenerated;
            } else if (regeneration <= 120) {
                // Covers the range (100, 120]; at 120.5 every test fails and the method returns
                // null.
                text = R.string.vmParamRegenerationSupercompensation;
            }
            return text;
        }

        /**
         * get recommendation state text
         */
        public Integer getRecommendationState() {
            // Remains null for values above 100 or NaN.
            Integer text = null;
            Float recommendation = getRecommendation();
            // A null recommendation throws NullPointerException on unboxing. The bands are <=23,
            // (23,35], (35,65], (65,80] and (80,100]; for example 70 fails <=65, passes <=80 and
            // yields TrainingPressure.
            if (recommendation <= 23) {
                text = R.string.vmParamRecommendationPause;
            } else if (recommendation <= 35) {
                text = R.string.vmParamRecommendationPauseOrRegenerative;
            } else if (recommendation <= 65) {
                text = R.string.vmParamRecommendationRegenerative;
            } else if (recommendation <= 80) {
                text = R.string.vmParamRecommendationTrainingPressure;
            } else if (recommendation <= 100) {
                text = R.string.vmParamRecommendationFullTrainingPressure;
            }
            return text;
        }

    /**
     * get recommendation endurance state text
     */
    public Integer getRecommendationEnduranceState() {
        // Remains null for values above 100 or NaN.
        Integer text = null;
        Float recommendationEndurance = getRecommendationEndurance();
        // The bounds are double literals, so the float value is widened to double before
        // comparing. A value stored as 16.6f widens to about 16.6000004, which exceeds 16.6, so it
        // lands in the Rekom band. 40 fails <=33.2 and passes <=49.8, which yields GA1. A null
        // value throws NullPointerException.
        if (recommendationEndurance <= 16.6) {
            text = R.string.vmParamRecommEndurancePause;
        } else if (recommendationEndurance <= 33.2) {
            text = R.string.vmParamRecommEnduranceRekom;

        } else if (recommendationEndurance <= 49.8) {
            text = R.string.vmParamRecommEnduranceGA1;
        } else if (recommendationEndurance <= 66.5) {
            text = R.string.vmParamRecommEnduranceGA2;
        } else if (recommendationEndurance <= 83.2) {
            text = R.string.vmParamRecommEnduranceBE;
        } else if (recommendationEndurance <= 100) {
            text = R.string.vmParamRecommEnduranceINT;
        }
        return text;
    }

        /**
         * Maps stress to one of four string resource ids, returning null for values above 100 or
         * NaN and throwing NullPointerException when stress is null.
         */
        public Integer getStressState() {
            Integer text = null;
            Float stress = getStress();
            // The bands are <=25, (25,55], (55,70] and (70,100], tested in ascending order; for
            // example 60 fails <=55, passes <=70 and yields High.
            if (stress <= 25) {
                text = R.string.vmParamStressRelaxed;
            } else if (stress <= 55) {
                text = R.string.vmParamStressNormal;
            } else if (stress <= 70) {
                text = R.string.vmParamStressHigh;
            } else if (stress <= 100) {
                text = R.string.vmParamStressVeryHigh;
            }
            return text;
        }

}
