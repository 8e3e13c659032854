/*
 * Builds a settings screen whose widgets read their starting state from the application's
 * SharedPreferences and write back on every change, along with logout, cached-video deletion,
 * Vitalmonitor disconnect and build info. onCreate must run before onCreateView because it fetches
 * the preferences and the single Editor that every listener reuses. The disable-next and interval
 * lists store the selected position in a resource array, while language stores the array's string,
 * so stored values depend on the order of those arrays. Logout goes through a confirmation, an
 * unsynced-data check and an online check, then calls SessionUtils.logout with a listener that
 * hides the logout screen.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.LogoutListener;
import com.prinonor.flow.model.greenObjects.DaoSession;
import com.prinonor.flow.model.greenObjects.VideoDao;
import com.prinonor.flow.model.transferObjects.TPSessionDto;
import com.prinonor.flow.utils.ExtendedStringUtils;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.NetworkUtils;
import com.prinonor.flow.utils.SessionUtils;
import com.prinonor.flow.utils.VideoUtils;
import com.prinonor.flow.utils.VitalmonitorBridge;

/**
 * Fragment with various user settings.
 * Additionally there is a logout button.
 */
public class UserSettingsFragment extends BaseFragment {

    /**
     * toString() on a Class includes the "class " prefix, so this is "class
     * com.prinonor.flow.UserSettingsFragment".
     */
    public static final String TAG = UserSettingsFragment.class.toString();

    private SharedPreferences mPreferences;
    /**
     * Created once in onCreate and shared by all listeners, each of which writes one key and then
     * calls commit or apply on it.
     */
    private SharedPreferences.Editor mEditor;

    private CheckBox mCbExpertMode;

    private CheckBox mCbAutoPlayVideos;
    private CheckBox mCbAutoLoopVideos;
    private LinearLayout mLlDisableNext;
    private TextView mTvDisableNext;

    private CheckBox mCbProgressAudio;
    private CheckBox mCbHeartRateAudio;
    private LinearLayout mLlInterval;
    private TextView mTvInterval;
    private TextView mTvIntervalTitle;

    private LinearLayout mLlLanguage;
    private TextView mTvLanguage;

    private CheckBox mCbCacheVideos;
    private LinearLayout mLlDeleteCachedVideos;

    private LinearLayout mLlDisconnectVitalmonitor;
    private TextView mTvDisconnectVitalmonitor;

    private TextView mVersion;
    private TextView mCode;
    private TextView mEnvironment;
    private LinearLayout llBuildType;
    private LinearLayout llBuildCode;

    /**
     * Holds a position in the disableNextButton array. That position is both the stored preference
     * value and the index of the label that is shown.
     */
    private int mDisableNextSeconds;
    /**
     * Holds a position in the heartRateAudioInterval array, not a number of seconds. It is stored
     * and used as an index in the same way as mDisableNextSeconds.
     */
    private int mInterval;
    private String mLanguage;
    /**
     * Index into displayLanguages. If the stored language matches no entry, it keeps its previous
     * value, which is 0 on first creation.
     */
    private int mLanguageSelection;

    public static final String PREFERENCE_EXPERT_MODE = "expertMode";
    public static final String PREFERENCE_AUTO_PLAY_VIDEOS = "autoPlayVideos";
    public static final String PREFERENCE_AUTO_LOOP_VIDEOS = "autoLoopVideos";
    public static final String PREFERENCE_PROGRESS_AUDIO = "progress";
    public static final String PREFERENCE_HEART_RATE_WARNING = "heartRateWarning";
    public static final String PREFERENCE_INTERVAL = "interval";
    public static final String PREFERENCE_DISABLE_NEXT = "disableNext";
    public static final String PREFERENCE_LANGUAGE = "language";
    public static final String PREFERENCE_CACHE_VIDEOS = "cacheVideos";

    // default settings
    public static final boolean DEFAULT_PROGRESS_AUDIO = true;
    /**
     * This is an array position: 2 selects the third entry of heartRateAudioInterval, so that
     * array needs at least three entries.
     */
    public static final int DEFAULT_AUDIO_INTERVAL = 2;
    public static final boolean DEFAULT_HEART_RATE_WARNING = true;
    public static final boolean DEFAULT_AUTO_PLAY_VIDEOS = true;
    public static final boolean DEFAULT_AUTO_LOOP_VIDEOS = true;
    /**
     * Also an array position: 3 selects the fourth entry of disableNextButton.
     */
    public static final int DEFAULT_DISABLE_NEXT = 3;
    /**
     * Compared against the enduranceAudioLanguage entries to find the selection that is shown.
     */
    public static final String DEFAULT_LANGUAGE = "system";

    /**
     * Kept so showLogoutError can anchor its Snackbar, which means that method works only after
     * onCreateView has run.
     */
    private View rootView;

    /**
     * Used to create an instance of the {@link UserSettingsFragment}.
     *
     * @return the created fragment
     */
    public static UserSettingsFragment newInstance() {
        UserSettingsFragment fragment = new UserSettingsFragment();
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every preference key in this class is read from and written to this shared
        // application-wide instance.
        mPreferences = AndroidFlowApplication.getPreferences();
        mEditor = mPreferences.edit();
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user_settings, container, false);

        // logout button
        final Button btnLogout = (Button) rootView.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onClickLogout();
            }
        });

        // tab: user
        mCbExpertMode = (CheckBox) rootView.findViewById(R.id.cbExpertMode);
        // Expert mode defaults to false, and unlike the other flags it has no named default
        // constant.
        mCbExpertMode.setChecked(mPreferences.getBoolean(PREFERENCE_EXPERT_MODE, false));
        mCbExpertMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {
                mEditor.putBoolean(PREFERENCE_EXPERT_MODE, isChecked);
                // apply writes to disk asynchronously, while the other listeners use commit, which
                // writes synchronously on the calling thread.
                mEditor.apply();
            }
        });

        // CheckBox: auto play videos
        mCbAutoPlayVideos = (CheckBox) rootView.findViewById(R.id.cbAutoPlayVideos);
        // setChecked is called before the listener is attached, so loading the stored value does
        // not write it straight back.
        mCbAutoPlayVideos.setChecked(mPreferences.getBoolean(PREFERENCE_AUTO_PLAY_VIDEOS, DEFAULT_AUTO_PLAY_VIDEOS));
        mCbAutoPlayVideos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                mEditor.putBoolean(PREFERENCE_AUTO_PLAY_VIDEOS, isChecked);
                mEditor.commit();
            }
        });

        // CheckBox: auto loop videos
        mCbAutoLoopVideos = (CheckBox) rootView.findViewById(R.id.cbAutoLoopVideos);
        mCbAutoLoopVideos.setChecked(mPreferences.getBoolean(PREFERENCE_AUTO_LOOP_VIDEOS, DEFAULT_AUTO_LOOP_VIDEOS));
        mCbAutoLoopVideos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                mEditor.putBoolean(PREFERENCE_AUTO_LOOP_VIDEOS, isChecked);
                mEditor.commit();
            }
        });

        // disable next select menu
        final String[] disableNextArray = getResources().getStringArray(R.array.disableNextButton);
        // The stored value is used directly as an array index, so it has to lie within the bounds
        // of disableNextButton.
        mDisableNextSeconds = mPreferences.getInt(PREFERENCE_DISABLE_NEXT, DEFAULT_DISABLE_NEXT);
        mTvDisableNext = (TextView) rootView.findViewById(R.id.tvDisableNext);
        mTvDisableNext.setText(disableNextArray[mDisableNextSeconds]);
        mLlDisableNext = (LinearLayout) rootView.findViewById(R.id.llDisableNext);
        mLlDisableNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The current index preselects the matching radio item, and a single tap both
                // saves the choice and closes the dialog.
                final AlertDialog dialog =
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.disable_button)
                                .setSingleChoiceItems(disableNextArray,
                                        mDisableNextSeconds,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                // Updated so that the next time the dialog opens, it
                                                // preselects the new choice.
                                                mDisableNextSeconds = which;
                                                mTvDisableNext.setText(
                                                        disableNextArray[which]
                                                );
                                                mEditor.putInt(
                                                        PREFERENCE_DISABLE_NEXT,
                                                        which
                                                );
                                                mEditor.commit();
                                                dialog.dismiss();
                                            }
                                        }).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // TAB: vocal hints

        // checkbox for progress audio
        mCbProgressAudio = (CheckBox) rootView.findViewById(R.id.cbProgressAudio);
        // Progress audio only stores its flag here and does not affect other widgets.
        mCbProgressAudio.setChecked(mPreferences.getBoolean(PREFERENCE_PROGRESS_AUDIO, DEFAULT_PROGRESS_AUDIO));
        mCbProgressAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                mEditor.putBoolean(PREFERENCE_PROGRESS_AUDIO, isChecked);
                mEditor.commit();
            }
        });

        // checkbox for heart rate audio
        mCbHeartRateAudio = (CheckBox) rootView.findViewById(R.id.cbHeartRateAudio);
        mCbHeartRateAudio.setChecked(mPreferences.getBoolean(PREFERENCE_HEART_RATE_WARNING,
                DEFAULT_HEART_RATE_WARNING));
        mCbHeartRateAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                mEditor.putBoolean(PREFERENCE_HEART_RATE_WARNING, isChecked);
                mEditor.commit();

                // This listener is attached before mLlInterval and mTvIntervalTitle are assigned,
                // but it fires only on user toggles, by which time both are set.
                mLlInterval.setEnabled(isChecked);
                mTvIntervalTitle.setEnabled(isChecked);

                // A checked box gives the normal grey_dark_transparent text, and an unchecked box
                // gives the dimmed grey used for disabled rows.
                int color = isChecked ? R.color.grey_dark_transparent : R.color.grey;
                mTvInterval.setTextColor(getResources().getColor(color));
            }
        });

        // select menu for interval between heart rate audio
        final int[] intervalArray = getResources().getIntArray(R.array.heartRateAudioInterval);
        String[] intervalChoiceArray = new String[intervalArray.length];

        for (int i = 0; i < intervalChoiceArray.length; ++i) {
            // Each label is the number from the resource array followed by the localized word for
            // seconds, for example 30 becomes "30 " plus that word.
            intervalChoiceArray[i] = intervalArray[i] + " " + getString(R.string.seconds);
        }

        mInterval = mPreferences.getInt(PREFERENCE_INTERVAL, DEFAULT_AUDIO_INTERVAL);
        mTvInterval = (TextView) rootView.findViewById(R.id.tvInterval);
        mTvInterval.setText(intervalChoiceArray[mInterval]);
        mTvIntervalTitle = (TextView) rootView.findViewById(R.id.tvIntervalTitle);
        mLlInterval = (LinearLayout) rootView.findViewById(R.id.llInterval);
        // The dimmed state for an unchecked box is applied by hand here, because the checkbox
        // listener does not run for the initial setChecked.
        if (!mCbHeartRateAudio.isChecked()) {
            mLlInterval.setEnabled(false);
            mTvIntervalTitle.setEnabled(false);
            mTvInterval.setTextColor(getResources().getColor(R.color.grey));
        }
        mLlInterval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(getActivity()).setTitle(R.string.interval)
                        .setSingleChoiceItems(intervalChoiceArray, mInterval,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        mInterval = which;

                                        mTvInterval.setText(intervalChoiceArray[which]);
                                        // Stores the chosen position `which`, not the number of
                                        // seconds in intervalArray.
                                        mEditor.putInt(PREFERENCE_INTERVAL, which);
                                        mEditor.commit();

                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });

        // TAB: system
        String[] languages = getResources().getStringArray(R.array.enduranceAudioLanguage);
        String[] displayLanguages = new String[languages.length];
        displayLanguages[0] = getString(R.string.system_standard);
        displayLanguages[1] = getString(R.string.english);
        displayLanguages[2] = getString(R.string.german);

        // language select menu
        mLanguage = mPreferences.getString(PREFERENCE_LANGUAGE, DEFAULT_LANGUAGE);

        // Maps the stored string back to a position. For example, the default "system" selects 0
        // only if languages[0] equals "system".
        if (mLanguage.equals(languages[0])) {
            mLanguageSelection = 0;
        } else if (mLanguage.equals(languages[1])) {
            mLanguageSelection = 1;
        } else if (mLanguage.equals(languages[2])) {
            mLanguageSelection = 2;
        }

        mTvLanguage = (TextView) rootView.findViewById(R.id.tvLanguage);
        mTvLanguage.setText(displayLanguages[mLanguageSelection]);
        mLlLanguage = (LinearLayout) rootView.findViewById(R.id.llLanguage);
        mLlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final AlertDialog dialog =
                        new AlertDialog.Builder(getActivity()).setTitle(R.string.language)
                                .setSingleChoiceItems(displayLanguages,
                                        mLanguageSelection,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                mLanguageSelection = which;

                                                mTvLanguage.setText(
                                                        displayLanguages[which]
                                                );
                                                // Unlike the other lists, this one stores the
                                                // language string, so other code reads a value and
                                                // not a position.
                                                mEditor.putString(
                                                        PREFERENCE_LANGUAGE,
                                                        languages[which]
                                                );
                                                mEditor.commit();

                                                dialog.dismiss();
                                            }
                                        }).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        });

        // checkbox cache videos
        mCbCacheVideos = (CheckBox) rootView.findViewById(R.id.cbCacheVideos);
        // Video caching defaults to true, again without a named constant.
        mCbCacheVideos.setChecked(mPreferences.getBoolean(PREFERENCE_CACHE_VIDEOS, true));
        mCbCacheVideos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView,
                                         final boolean isChecked) {

                mEditor.putBoolean(PREFERENCE_CACHE_VIDEOS, isChecked);
                mEditor.commit();

                // enable / disable linear layout for delete videos
                mLlDeleteCachedVideos.setEnabled(isChecked);
            }
        });

        // button for delete videos
        mLlDeleteCachedVideos = (LinearLayout) rootView.findViewById(R.id.llDeleteCachedVideos);

        // check for cached videos
        DaoSession daoSession = AndroidFlowApplication.getDaoMaster().newSession();
        // A new DAO session is opened on every onCreateView, just to check whether any video rows
        // exist.
        VideoDao videoDao = daoSession.getVideoDao();

        // if cached videos found, add on click handler
        if (!videoDao.loadAll().isEmpty()) {
            // The confirm-and-delete handler is attached only when at least one cached video row
            // exists at the time the view is built.
            mLlDeleteCachedVideos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final AlertDialog dialog =
                            new AlertDialog.Builder(getActivity()).setMessage(
                                    R.string.alert_delete_videos)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            deleteCachedVideos();
                                        }
                                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        } else {
            // When there are no rows, the delete routine runs right away, so the row starts out
            // disabled and greyed.
            deleteCachedVideos();
        }

        // button for disconnect Vitalmonitor (only visible if connected)
        final VitalmonitorBridge vb = new VitalmonitorBridge(AndroidFlowApplication.getContext());
        mLlDisconnectVitalmonitor = (LinearLayout) rootView.findViewById(R.id.llDisconnectVitalmonitor);
        mTvDisconnectVitalmonitor = (TextView) rootView.findViewById(R.id.tvDisconnectVitalmonitor);
        // The click is handled on the text view, not on the whole row. It clears the stored
        // username and hides the row without any confirmation.
        mTvDisconnectVitalmonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vb.setUsername(null);
                mLlDisconnectVitalmonitor.setVisibility(View.GONE);
            }
        });
        // The row is only ever made visible here, so its default visibility comes from the layout.
        if (vb.isAccountConnected()) {
            mLlDisconnectVitalmonitor.setVisibility(View.VISIBLE);
        }

        // info
        mVersion = (TextView) rootView.findViewById(R.id.tvVersion);
        // The version name and code are literal values, not read from the package metadata.
        mVersion.setText("3.8.1");
        mCode = (TextView) rootView.findViewById(R.id.tvCode);
        mCode.setText(String.valueOf(2018101108));

        mEnvironment = (TextView) rootView.findViewById(R.id.tvEnvironment);
        // Production is checked first and staging second, and any other build shows as Mock.
        if (AndroidFlowApplication.isProductionBuild()) {
            mEnvironment.setText("Production");
        } else if (AndroidFlowApplication.isStagingBuild()) {
            mEnvironment.setText("Staging");
        } else {
            mEnvironment.setText("Mock");
        }

        llBuildType = (LinearLayout) rootView.findViewById(R.id.llBuildType);
        llBuildCode = (LinearLayout) rootView.findViewById(R.id.llBuildCode);

        return rootView;
    }

    /**
     * Asks for confirmation, with the app name filled into the message, before moving on to
     * attemptLogout.
     */
    private void onClickLogout() {
        new AlertDialog.Builder(getActivity()).setMessage(
                getActivity().getString(R.string.alertLogout, AndroidFlowApplication.getAppName()))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        attemptLogout();
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        }).show();
    }

    private void attemptLogout() {
        // Without unsynced sessions, logout starts at once. Otherwise a second yes/no dialog warns
        // about the unsynced data first.
        if (!TPSessionDto.hasUnsynced()) {
            logout();
        } else {
            final AlertDialog dialog =
                    new AlertDialog.Builder(getActivity()).setTitle(R.string.logout_dialog_unsynced_title)
                            .setMessage(R.string.logout_dialog_unsynced_message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    logout();
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
        }
    }

    private void logout() {
        // When offline, no logout request is made and only the error Snackbar appears.
        if (NetworkUtils.isOnline()) {
            // The logout screen is shown before the request starts, and logoutListener hides it
            // again on either outcome.
            IntentUtils.showLogoutActivity(getActivity());
            SessionUtils.logout(getActivity(), logoutListener);
        } else {
            showLogoutError();
        }
    }

    /**
     * Held in a field so that SessionUtils.logout can report back after the request finishes.
     */
    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void onFailure() {
            // false is passed on failure and true on success, and only a failure also shows the
            // error Snackbar.
            IntentUtils.hideLogoutActivity(getActivity(), false);
            showLogoutError();
        }

        @Override
        public void onSuccess() {
            IntentUtils.hideLogoutActivity(getActivity(), true);
        }
    };

    private void showLogoutError() {
        Snackbar.make(
            rootView,
            ExtendedStringUtils.stringToSpan(getActivity(), getString(R.string.logout_error)),
            Snackbar.LENGTH_SHORT).show();
    }

    /**
     * delete all cached videos
     * called when user confirms to delete cached videos
     * called directly when no videos found
     */
    private void deleteCachedVideos() {
        // Runs whether or not the cache is empty, and then greys out the row so it cannot be
        // tapped again.
        VideoUtils.deleteCachedVideos(getActivity());

        // disable linear layout
        mLlDeleteCachedVideos.setEnabled(false);
        // change description text color
        TextView tvDeleteCachedVideos = (TextView) mLlDeleteCachedVideos.findViewById(R.id.tvDeleteCachedVideos);
        // Both the row and its label are disabled, and the label is switched to the grey used for
        // disabled settings.
        tvDeleteCachedVideos.setEnabled(false);
        tvDeleteCachedVideos.setTextColor(getResources().getColor(R.color.grey));
    }

}
