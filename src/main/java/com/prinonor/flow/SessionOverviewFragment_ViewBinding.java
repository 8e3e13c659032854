/*
 * Binds the view fields of SessionOverviewFragment: the constructor looks up each view by id under
 * the given root view and assigns it to the matching fragment field, and unbind sets those same
 * fields back to null. Every lookup is optional, so a layout without one of the ids leaves that
 * field null instead of failing, and fragment code must allow for null views. An instance can be
 * unbound only once, since a second unbind throws.
 */
package com.prinonor.flow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prinonor.androidflow.R;
import com.prinonor.flow.elements.TextViewFont;

public class SessionOverviewFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; non-null from construction until unbind, which uses null to detect a
   * repeated call.
   */
  private SessionOverviewFragment target;

  @UiThread
  public SessionOverviewFragment_ViewBinding(SessionOverviewFragment target, View source) {
    this.target = target;

    // Returns null when the id is absent from source; the quoted field description only appears in
    // the error raised when a view exists but is not of the requested class.
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.pbLoading, "field 'mProgressBar'", ProgressBar.class);
    target.mTvFailure = Utils.findOptionalViewAsType(source, R.id.tvFailure, "field 'mTvFailure'", TextView.class);
    target.mCbVideos = Utils.findOptionalViewAsType(source, R.id.cbVideosAvailableOffline, "field 'mCbVideos'", CheckBox.class);
    target.mTvStatus = Utils.findOptionalViewAsType(source, R.id.tvStatus, "field 'mTvStatus'", TextView.class);
    target.mTvCaption = Utils.findOptionalViewAsType(source, R.id.tvCaption, "field 'mTvCaption'", TextView.class);
    // Bound as the project's TextViewFont type, so the view under that id must be that class or a
    // subclass of it.
    target.mSessionHeaderFinishStatusIcon = Utils.findOptionalViewAsType(source, R.id.sessionHeaderIconRight, "field 'mSessionHeaderFinishStatusIcon'", TextViewFont.class);
    target.mLlBodyParts = Utils.findOptionalViewAsType(source, R.id.llBodyParts, "field 'mLlBodyParts'", LinearLayout.class);
    target.mLlSessionOverviewButtons = Utils.findOptionalViewAsType(source, R.id.llSessionOverviewButtons, "field 'mLlSessionOverviewButtons'", LinearLayout.class);
    target.mDeviceInfoContainer = Utils.findOptionalViewAsType(source, R.id.containerDeviceInfo, "field 'mDeviceInfoContainer'", LinearLayout.class);
    target.mDeviceInfo = Utils.findOptionalViewAsType(source, R.id.textViewDeviceName, "field 'mDeviceInfo'", TextView.class);
    target.mSvSessionInfoScrollContainer = Utils.findOptionalViewAsType(source, R.id.svSessionInfoScrollContainer, "field 'mSvSessionInfoScrollContainer'", ScrollView.class);
    target.mRlSessionOverviewHeader = Utils.findOptionalViewAsType(source, R.id.rlSessionOverviewHeader, "field 'mRlSessionOverviewHeader'", RelativeLayout.class);
    target.mLlStartSession = Utils.findOptionalViewAsType(source, R.id.llStartSession, "field 'mLlStartSession'", LinearLayout.class);
    // Uses a plain findViewById with no type check or cast, so a missing id gives null just like
    // the optional lookups.
    target.mLlHeartRate = source.findViewById(R.id.llHeartRate);
    target.mTvHeartRate = Utils.findOptionalViewAsType(source, R.id.tvHeartRate, "field 'mTvHeartRate'", TextView.class);
    target.mPbScanning = Utils.findOptionalViewAsType(source, R.id.pbScanning, "field 'mPbScanning'", ProgressBar.class);
    target.mTvConnectionStatus = Utils.findOptionalViewAsType(source, R.id.tvConnectionStatus, "field 'mTvConnectionStatus'", TextView.class);
    target.mLlVideosLayout = Utils.findOptionalViewAsType(source, R.id.llVideosAvailableOffline, "field 'mLlVideosLayout'", LinearLayout.class);
    target.mCbExpertMode = Utils.findOptionalViewAsType(source, R.id.cbExpertMode, "field 'mCbExpertMode'", CheckBox.class);
    // The footer button id is bound as a TextView; this works for any subclass of TextView, such
    // as Button.
    target.mTvCenterButtonTitle = Utils.findOptionalViewAsType(source, R.id.btnFooterGreen, "field 'mTvCenterButtonTitle'", TextView.class);
    target.mBtnSkipSession = Utils.findOptionalViewAsType(source, R.id.btnSkipSession, "field 'mBtnSkipSession'", Button.class);
    target.mBtnQuickFinishSession = Utils.findOptionalViewAsType(source, R.id.btnQuickFinishSession, "field 'mBtnQuickFinishSession'", Button.class);
    target.mIvMusclesFront = Utils.findOptionalViewAsType(source, R.id.ivMusclesFront, "field 'mIvMusclesFront'", ImageView.class);
    target.mIvMusclesBack = Utils.findOptionalViewAsType(source, R.id.ivMusclesBack, "field 'mIvMusclesBack'", ImageView.class);
  }

  /**
   * Clears target before the fields, so a second call fails at the null check without touching the
   * fragment. Nulling each field drops the fragment's references to views from the discarded
   * layout.
   */
  @Override
  @CallSuper
  public void unbind() {
    SessionOverviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mTvFailure = null;
    target.mCbVideos = null;
    target.mTvStatus = null;
    target.mTvCaption = null;
    target.mSessionHeaderFinishStatusIcon = null;
    target.mLlBodyParts = null;
    target.mLlSessionOverviewButtons = null;
    target.mDeviceInfoContainer = null;
    target.mDeviceInfo = null;
    target.mSvSessionInfoScrollContainer = null;
    target.mRlSessionOverviewHeader = null;
    target.mLlStartSession = null;
    target.mLlHeartRate = null;
    target.mTvHeartRate = null;
    target.mPbScanning = null;
    target.mTvConnectionStatus = null;
    target.mLlVideosLayout = null;
    target.mCbExpertMode = null;
    target.mTvCenterButtonTitle = null;
    target.mBtnSkipSession = null;
    target.mBtnQuickFinishSession = null;
    target.mIvMusclesFront = null;
    target.mIvMusclesBack = null;
  }
}
