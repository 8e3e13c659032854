/*
 * Binds the views of EnduranceActivity's layout to its fields by resource id, and clears them
 * again on unbind. The constructor looks up each id under a root view and assigns the result,
 * casting where the field needs a concrete widget class; unbind nulls the same fields on the held
 * target. The target reference is the only state: it is set at construction and cleared by the
 * first unbind. Construction must therefore follow layout inflation, and unbind can succeed only
 * once.
 */
package com.prinonor.flow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.SeekArc;
import com.prinonor.flow.elements.TextViewFont;

public class EnduranceActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are written. It is non-null from construction until the first unbind,
     * and its null value is how a repeated unbind is detected.
     */
    private EnduranceActivity target;

    /**
     * Uses the window's decor view as the search root, so every view in the activity's window is
     * reachable. Call it after setContentView, or the required lookups below fail because the ids
     * are not yet in the hierarchy.
     */
    @UiThread
    public EnduranceActivity_ViewBinding(EnduranceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Searches source for each id in turn and writes the view into the matching target field. Each
     * lookup is required: when an id is absent, ButterKnife throws and names the field using the
     * quoted description. A layout change that drops one of these ids therefore fails at bind time
     * rather than later with a null field. The AsType lookups also cast to the given class, so the
     * view declared in the layout must be of that type.
     */
    @UiThread
    public EnduranceActivity_ViewBinding(EnduranceActivity target, View source) {
        this.target = target;

        target.mChooserLayout = Utils.findRequiredViewAsType(source, R.id.llChooser, "field 'mChooserLayout'", LinearLayout.class);
        target.mOuterProgressSeekArc = Utils.findRequiredViewAsType(source, R.id.saOuterProgress, "field 'mOuterProgressSeekArc'", SeekArc.class);
        // Plain findRequiredView returns a View without a cast, so these fields only need the base
        // View type and the layout may use any widget for these ids.
        target.mIntervalView = Utils.findRequiredView(source, R.id.flProgressContainer, "field 'mIntervalView'");
        target.mBigHeartRateTextView = Utils.findRequiredViewAsType(source, R.id.tvBigHeartRate, "field 'mBigHeartRateTextView'", TextView.class);
        target.mBigHeartIconTextViewFont = Utils.findRequiredViewAsType(source, R.id.tvBigHeartIcon, "field 'mBigHeartIconTextViewFont'", TextViewFont.class);
        target.mBigHeartRateLayout = Utils.findRequiredViewAsType(source, R.id.llBigHeartRate, "field 'mBigHeartRateLayout'", LinearLayout.class);
        target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'mInfoLayout'", LinearLayout.class);
        target.mDistanceView = Utils.findRequiredView(source, R.id.rlDistance, "field 'mDistanceView'");
        target.mSpeedView = Utils.findRequiredView(source, R.id.rlSpeed, "field 'mSpeedView'");
        target.mPaceView = Utils.findRequiredView(source, R.id.rlPace, "field 'mPaceView'");
        target.mHeartRateTextView = Utils.findRequiredViewAsType(source, R.id.tvHeartRateValue, "field 'mHeartRateTextView'", TextView.class);
        target.mHeartRateAudioTextView = Utils.findRequiredViewAsType(source, R.id.tvHeartRateAudio, "field 'mHeartRateAudioTextView'", TextView.class);
        target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chElapsedTime, "field 'mChronometer'", Chronometer.class);
        target.mNoMapAvailableTextView = Utils.findRequiredViewAsType(source, R.id.tvNoMapAvailable, "field 'mNoMapAvailableTextView'", TextView.class);
        target.mMapContainerLayout = Utils.findRequiredViewAsType(source, R.id.flMapContainer, "field 'mMapContainerLayout'", FrameLayout.class);
        target.mIntervalIconTextView = Utils.findRequiredViewAsType(source, R.id.tvIntervalIcon, "field 'mIntervalIconTextView'", TextView.class);
        target.mInfoIconTextView = Utils.findRequiredViewAsType(source, R.id.tvInfoIcon, "field 'mInfoIconTextView'", TextView.class);
        target.mMapIconTextView = Utils.findRequiredViewAsType(source, R.id.tvMapIcon, "field 'mMapIconTextView'", TextView.class);
        target.footerButtonContainer = Utils.findRequiredView(source, R.id.llFooterButton, "field 'footerButtonContainer'");
        target.mButtonProgressSeekArc = Utils.findRequiredViewAsType(source, R.id.saButtonProgress, "field 'mButtonProgressSeekArc'", SeekArc.class);
        target.mHoldTextView = Utils.findRequiredViewAsType(source, R.id.tvHold, "field 'mHoldTextView'", TextView.class);
        target.mCurrentHeartRateZoneTextView = Utils.findRequiredViewAsType(source, R.id.tvCurrentHeartRateZone, "field 'mCurrentHeartRateZoneTextView'", TextView.class);
        target.mNextHeartRateLimitTextView = Utils.findRequiredViewAsType(source, R.id.tvNextHeartRateLimit, "field 'mNextHeartRateLimitTextView'", TextView.class);
        target.mNextHeartRateZoneTextView = Utils.findRequiredViewAsType(source, R.id.tvNextHeartRateZone, "field 'mNextHeartRateZoneTextView'", TextView.class);
        target.mPreviousHeartRateLimitTextView = Utils.findRequiredViewAsType(source, R.id.tvPreviousHeartRateLimit, "field 'mPreviousHeartRateLimitTextView'", TextView.class);
        target.mPreviousHeartRateZoneTextView = Utils.findRequiredViewAsType(source, R.id.tvPreviousHeartRateZone, "field 'mPreviousHeartRateZoneTextView'", TextView.class);
        target.mNextHeartRateUnitTextView = Utils.findRequiredViewAsType(source, R.id.tvNextHeartRateUnit, "field 'mNextHeartRateUnitTextView'", TextView.class);
        target.mPreviousHeartRateUnitTextView = Utils.findRequiredViewAsType(source, R.id.tvPreviousHeartRateUnit, "field 'mPreviousHeartRateUnitTextView'", TextView.class);
        target.mNextHeartRateZoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.tvArrowNextHeartRateZone, "field 'mNextHeartRateZoneArrowTextView'", TextView.class);
        target.mPreviousHeartRateZoneArrowTextView = Utils.findRequiredViewAsType(source, R.id.tvArrowPreviousHeartRateZone, "field 'mPreviousHeartRateZoneArrowTextView'", TextView.class);
        target.mDividerView = Utils.findRequiredView(source, R.id.divider, "field 'mDividerView'");
        target.mHeartRateView = Utils.findRequiredView(source, R.id.rlHeartRate, "field 'mHeartRateView'");
        target.mHeartRateDividerView = Utils.findRequiredView(source, R.id.heartRateDivider, "field 'mHeartRateDividerView'");
    }

    /**
     * Clears the reference before nulling the fields, so a second call throws instead of running
     * again. CallSuper requires any overriding subclass to call this method.
     */
    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local so the field can be cleared first while the target stays reachable for
        // the assignments below.
        EnduranceActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every field the constructor assigned, so the activity no longer holds the views
        // after unbind. A field added to the constructor needs a matching line here.
        target.mChooserLayout = null;
        target.mOuterProgressSeekArc = null;
        target.mIntervalView = null;
        target.mBigHeartRateTextView = null;
        target.mBigHeartIconTextViewFont = null;
        target.mBigHeartRateLayout = null;
        target.mInfoLayout = null;
        target.mDistanceView = null;
        target.mSpeedView = null;
        target.mPaceView = null;
        target.mHeartRateTextView = null;
        target.mHeartRateAudioTextView = null;
        target.mChronometer = null;
        target.mNoMapAvailableTextView = null;
        target.mMapContainerLayout = null;
        target.mIntervalIconTextView = null;
        target.mInfoIconTextView = null;
        target.mMapIconTextView = null;
        target.footerButtonContainer = null;
        target.mButtonProgressSeekArc = null;
        target.mHoldTextView = null;
        target.mCurrentHeartRateZoneTextView = null;
        target.mNextHeartRateLimitTextView = null;
        target.mNextHeartRateZoneTextView = null;
        target.mPreviousHeartRateLimitTextView = null;
        target.mPreviousHeartRateZoneTextView = null;
        target.mNextHeartRateUnitTextView = null;
        target.mPreviousHeartRateUnitTextView = null;
        target.mNextHeartRateZoneArrowTextView = null;
        target.mPreviousHeartRateZoneArrowTextView = null;
        target.mDividerView = null;
        target.mHeartRateView = null;
        target.mHeartRateDividerView = null;
    }
}
