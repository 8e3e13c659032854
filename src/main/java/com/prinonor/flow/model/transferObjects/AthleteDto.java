/*
 * Extends the Athlete entity with account fields that exist only on this object: newsletter
 * opt-in, terms acceptance, a Sport and a Mixpanel distinct id. All four are read and written
 * through plain accessors; the Mixpanel accessors use camel-case names while the field keeps an
 * underscore name.
 */
package com.prinonor.flow.model.transferObjects;

import com.prinonor.flow.model.greenObjects.Athlete;
import com.prinonor.flow.model.greenObjects.Sport;

public class AthleteDto extends Athlete {
    private boolean newsletter;
    private boolean terms_accepted;
    private Sport sport;
    private String mixpanel_distinct_id;

    public boolean isNewsletter() {
        return newsletter;
    }

    public void setNewsletter(boolean b) {
        newsletter = b;
    }

    public boolean isTerms_accepted() {
        return terms_accepted;
    }

    public void setTerms_accepted(boolean b) {
        terms_accepted = b;
    }

    public Sport getSport() {
        return sport;
    }

    public void setSport(Sport sport) {
        this.sport = sport;
    }

    public String getMixpanelDistinctId() {
        return mixpanel_distinct_id;
    }

    public void setMixpanelDistinctId(String distinctId) {
        mixpanel_distinct_id = distinctId;
    }
}
