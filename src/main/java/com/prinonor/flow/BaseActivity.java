package com.prinonor.flow;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prinonor.flow.elements.CustomFontOptionsMenuInflaterFactory;
import com.prinonor.flow.elements.Font;
import com.prinonor.flow.utils.IntentUtils;
import com.prinonor.flow.utils.SessionUtils;

/**
 * Base of the app's screens. A screen started without a logged-in athlete sends the visitor to
 * the login screen and finishes, unless its intent carries "verifyLoggedIn" = false.
 */
public class BaseActivity extends AppCompatActivity {
    public static final String ARG_VERIFY_LOGGED_IN = "verifyLoggedIn";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getBooleanExtra(ARG_VERIFY_LOGGED_IN, true) && SessionUtils.getAthlete() == null) {
            IntentUtils.showLoginActivity(this, false);
        }
    }

    /**
     * Makes the toolbar the action bar, with an up arrow that acts as the back key.
     */
    protected void setUpBackNavigation(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Inflates the menu and lets its action items be drawn in the given font. A factory can be
     * set only once per inflater, so an inflater that already has one keeps it.
     */
    protected boolean createOptionsMenuWithCustomFont(Menu menu, @MenuRes int menuRes, Font font) {
        getMenuInflater().inflate(menuRes, menu);
        LayoutInflater inflater = getLayoutInflater();
        if (inflater.getFactory() == null) {
            inflater.setFactory(new CustomFontOptionsMenuInflaterFactory(font));
        }
        return true;
    }
}
