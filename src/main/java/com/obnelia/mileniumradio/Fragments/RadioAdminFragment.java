/*
 * Shows the radio admin screen by inflating fragment_radio_admin, with no listeners or data
 * loading of its own.
 */
package com.obnelia.mileniumradio.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obnelia.mileniumradio.R;

public class RadioAdminFragment extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_radio_admin, container, false);


        return view;
    }
}
