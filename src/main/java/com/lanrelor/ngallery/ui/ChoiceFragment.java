package com.lanrelor.ngallery.ui;

import android.support.v4.app.Fragment;

/**
 * A list of the import screen where the user picks media; it handles Back itself.
 */
public abstract class ChoiceFragment extends Fragment {

    /**
     * Back was pressed while this list shows.
     */
    public abstract void handleBack();

    /**
     * Leaves this list for the one below it.
     */
    protected final void close() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
