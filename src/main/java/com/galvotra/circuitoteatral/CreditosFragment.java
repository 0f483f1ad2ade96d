/*
 * Shows the credits by inflating fragment_creditos without attaching it to the container, because
 * the fragment manager adds the returned view itself.
 */
package com.galvotra.circuitoteatral;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The credits screen.
 */
public class CreditosFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_creditos, container, false);
    }
}
