/*
 * Builds the sixth tutorial page from the shared tutorial_overlay layout and writes
 * agent_tutorial_text_6 into its tutorial_text view.
 */
package com.meltaza.homekeeprproapp.fragments.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;

/**
 * Screen 6 of the agent's dashboard tutorial overlay.
 */
public class TutorialFragmentScreen6 extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Attaching is left to the fragment manager, which adds the returned view to container;
        // container is passed only so the root's layout params apply.
        View view = inflater.inflate(R.layout.tutorial_overlay, container, false);
        ((TextView) view.findViewById(R.id.tutorial_text)).setText(R.string.agent_tutorial_text_6);
        return view;
    }
}
