/*
 * Shows the more menu and opens the profile, bank list or about screen for the tapped row. All
 * three rows share one click handler that picks the screen by view id.
 */
package com.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.youtowdriver.AboutActivity;
import com.app.youtowdriver.BankListActivity;
import com.app.youtowdriver.ProfileActivity;
import com.app.youtowdriver.R;

public class MoreFrag extends Fragment implements View.OnClickListener
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        view.findViewById(R.id.rl_more_profile).setOnClickListener(this);
        view.findViewById(R.id.rl_more_bank).setOnClickListener(this);
        view.findViewById(R.id.rl_more_about).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_more_profile:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.rl_more_bank:
                startActivity(new Intent(getActivity(), BankListActivity.class));
                break;
            case R.id.rl_more_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
        }
        // Runs after every click, so it follows the startActivity of the matched case; an id
        // outside the switch still gets the transition but no new screen.
        getActivity().overridePendingTransition(R.anim.pull_in_from_right, R.anim.push_out_to_left);
    }
}
