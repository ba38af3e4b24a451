/*
 * Shows the bet highscores layout and adds nothing else to DataSourceFragment, so it requires no
 * data sources and ignores initDataLoaded.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ufos.plfa.R;

public class BetHighscoresFragment extends DataSourceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bet_highscores_fragment, container, false);
    }
}
