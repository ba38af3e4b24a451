/*
 * Lets a team picker report the chosen team and query layout.
 */
package com.example.ufos.plfa;

public interface ITeamSelectCallback {
    void teamSelected(int teamId, int leagueNum);

    //ActionBar actions and settings
    void setActionBar(String text, boolean isBack);

    boolean isTablet();
}
