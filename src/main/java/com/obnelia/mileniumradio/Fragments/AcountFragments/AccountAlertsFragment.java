/*
 * Supplies a fragment whose view is only the inflated account alerts layout, returned unattached
 * so the fragment manager places it in the container.
 */
package com.obnelia.mileniumradio.Fragments.AcountFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnelia.mileniumradio.R;

public class AccountAlertsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_alerts, container, false);

    }
}
