/*
 * Inflates the account layout and fills its child container with one tab fragment at a time. The
 * info tab is shown at once, and each tab selection after that swaps in a newly created fragment.
 * The edit button starts UpdateAccountActivity. showTab replaces whatever account_container holds
 * through the child fragment manager, so only the current tab's fragment stays attached.
 */
package com.obnelia.mileniumradio.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountAlertsFragment;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountInfoFragment;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountPhotosFragment;
import com.obnelia.mileniumradio.R;
import com.obnelia.mileniumradio.UpdateAccountActivity;

/**
 * Account screen: the info, photos and alerts tabs, and the button that opens the profile editor.
 */
public class AccountFragment extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_account, container, false);

        TabLayout tabLayout = view.findViewById(R.id.account_tabs);
        // The first tab is shown directly because adding the listener does not fire onTabSelected
        // for the tab that is already selected.
        showTab(new AccountInfoFragment());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs in layout order: Información, Fotos, Alertas.
                if (tab.getPosition() == 0) {
                    showTab(new AccountInfoFragment());
                } else if (tab.getPosition() == 1) {
                    showTab(new AccountPhotosFragment());
                } else {
                    showTab(new AccountAlertsFragment());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so its fragment and its loaded data are
            // kept.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        view.findViewById(R.id.btn_editProfile).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), UpdateAccountActivity.class)));

        return view;
    }

    private void showTab(Fragment fragment) {
        // commit is asynchronous, so the swap happens on a later main-loop pass; this is why the
        // tests idle after selecting a tab.
        getChildFragmentManager().beginTransaction().replace(R.id.account_container, fragment).commit();
    }
}
