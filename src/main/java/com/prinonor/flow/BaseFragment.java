package com.prinonor.flow;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prinonor.flow.services.bluetooth.BluetoothLeService;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * True while the fragment is attached and its view exists, so asynchronous callbacks may
     * touch the views.
     */
    protected boolean isCreated() {
        return isAdded() && getView() != null;
    }

    protected void hideKeyboardFromCurrentFocus() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected boolean isBluetoothLeAvailable() {
        return BluetoothLeService.isBleAvailable(getActivity());
    }
}
