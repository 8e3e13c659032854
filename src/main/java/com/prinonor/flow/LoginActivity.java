/*
 * Handles email and password sign-in. onCreate reads the password-changed flag, builds the UI and,
 * if the flag is set, shows an alert. The login button and the keyboard Done key both lead to
 * attemptLogin, which checks connectivity and empty fields and then calls sendLoginRequest.
 * sendLoginRequest clears the old session and calls SessionUtils.login with a listener. On success
 * the listener starts app initialisation and opens the main activity. On failure
 * onLoginRequestFailure re-enables the button and shows a message. IntentBuilder creates the
 * intent that opens this screen as the root of a fresh task.
 */
package com.prinonor.flow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.LoginListener;
import com.prinonor.flow.network.FlowSpiceRequest;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.NetworkUtils;
import com.prinonor.flow.utils.SessionUtils;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity {
    public static final String ARG_PASSWORD_CHANGED = "passwordChanged";

    private TextView tvMessage;
    private Button btnLogin;
    private EditText etEmail;
    private EditText etPassword;
    private ProgressBar pbLoading;

    private boolean passwordChanged;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
        initUi();

        // The alert only informs the user and dismisses itself; the login form behind it stays
        // usable.
        if (passwordChanged) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_password_changed_title)
                    .setMessage(R.string.alert_password_changed_message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void handleIntent() {
        // Defaults to false when the extra was not supplied, so the alert appears only when a
        // caller sets it.
        passwordChanged = getIntent().getExtras().getBoolean(ARG_PASSWORD_CHANGED, false);
    }

    private void initUi() {
        setContentView(R.layout.activity_login);

        tvMessage = (TextView) findViewById(R.id.tvMessage);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        btnLogin = (Button) findViewById(R.id.btnFooterGreen);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPassword = (EditText) findViewById(R.id.etPassword);
        // Only the Done action submits and reports the event handled; any other action returns
        // false so the keyboard's default behaviour still runs.
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    handled = true;
                }
                return handled;
            }
        });
    }

    public void onClickLogin(View view) {
        attemptLogin();
    }

    public void onClickForgotPassword(View view) {
        IntentUtils.openUrl(this, getString(R.string.url_forgot_password, "https://api.fitness-portal.example"));
    }

    public void onClickSignup(View view) {
        IntentUtils.openUrl(this, getString(R.string.url_signup, "https://api.fitness-portal.example"));
    }

    /**
     * When offline, an error is shown without disabling the button. Email is checked before
     * password, so only the first empty field is reported and focused. With both empty, the email
     * message appears and the email field gets focus.
     */
    private void attemptLogin() {
        if (!NetworkUtils.isOnline()) {
            printErrorMessage(R.string.no_network);
        } else {
            // Disabled while validating and sending; every later error path (empty field or
            // request failure) re-enables it.
            btnLogin.setEnabled(false);

            View errorView = null;
            if (StringUtils.isEmpty(etEmail.getText())) {
                printErrorMessage(R.string.login_error_no_email);
                errorView = etEmail;
            } else if (StringUtils.isEmpty(etPassword.getText())) {
                printErrorMessage(R.string.login_error_no_password);
                errorView = etPassword;
            }

            if (errorView == null) {
                hideKeyboard();
                sendLoginRequest();
            } else {
                errorView.requestFocus();
                btnLogin.setEnabled(true);
            }
        }
    }

    private void showCalendar() {
        IntentUtils.showMainActivity(this);
        // Finishing removes the login screen, so back navigation from the main activity does not
        // return to it.
        finish();
    }

    /**
     * A null errorType is treated as a connection error. AUTHENTICATION and FORBIDDEN share the
     * authentication message, and CONNECTION and any other type show the connection message.
     */
    private void onLoginRequestFailure(FlowSpiceRequest.FailureType errorType) {
        btnLogin.setEnabled(true);

        if (errorType == null) {
            printErrorMessage(R.string.login_error_connection);
        } else {
            switch (errorType) {
                case AUTHENTICATION:
                case FORBIDDEN:
                    printErrorMessage(R.string.login_error_authentication);
                    break;
                case CONNECTION:
                    printErrorMessage(R.string.login_error_connection);
                    break;
                default:
                    printErrorMessage(R.string.login_error_connection);
            }
        }
    }

    /**
     * Calls showProgress(false) first, so every error also hides the loading indicator and makes
     * the message visible.
     */
    private void printErrorMessage(@StringRes int errorId) {
        showProgress(false);
        tvMessage.setTextColor(getResources().getColor(R.color.danger));
        tvMessage.setText(errorId);
    }

    /**
     * Message and progress bar swap visibility. INVISIBLE rather than GONE keeps their layout
     * space, so the form does not shift.
     */
    private void showProgress(boolean show) {
        tvMessage.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        pbLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void sendLoginRequest() {
        showProgress(true);
        // Clearing the session first means the new login does not run alongside stale session
        // state.
        SessionUtils.invalidateSession();

        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        SessionUtils.login(this, email, password, new LoginListener() {
            @Override
            public void onSuccess() {
                // App initialisation runs before the main activity opens.
                AndroidFlowApplication.initOnAppStart();
                showCalendar();
            }

            @Override
            public void onFailure(FlowSpiceRequest.FailureType errorType) {
                onLoginRequestFailure(errorType);
            }
        });
    }

    public static class IntentBuilder {
        private Intent intent;

        public IntentBuilder(Context context) {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("verifyLoggedIn", false);
            // NEW_TASK together with CLEAR_TASK clears any existing activities in the task, so
            // login becomes its only screen and back cannot reach earlier screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        public IntentBuilder passwordChanged(boolean passwordChanged) {
            intent.putExtra(ARG_PASSWORD_CHANGED, passwordChanged);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
