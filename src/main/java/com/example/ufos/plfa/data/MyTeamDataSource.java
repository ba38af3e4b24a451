/*
 * Loads the current team's details as an array whose first element holds the team record and its
 * players, and keeps that team with the players attached. Each sort method hands MySort the pair
 * of player values to compare and passes isAsc through.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;
import com.example.ufos.plfa.others.ISortParams;
import com.example.ufos.plfa.others.MySort;
import com.example.ufos.plfa.others.Tuple;

public class MyTeamDataSource extends DataSource<MyTeam> {
    /**
     * Null until a load returns at least one item, and again after clearData; the sort methods
     * dereference it, so they need a loaded team.
     */
    private Team team;
    public Team getTeam() {
        return team;
    }

    public MyTeamDataSource(RequestQueue requestQueue) {
        super(requestQueue, MyTeam[].class);
    }

    @Override
    public void loadData() {
        super.loadData();
        // An empty result leaves team as it was.
        if (itemsList.size() > 0) {
            MyTeam myTeam = itemsList.get(0);
            team = myTeam.team;
            // Attaches the players from their separate JSON field to the Team object that getTeam
            // returns.
            team.setPlayers(myTeam.players);
        }
    }

    @Override
    public void clearData() {
        super.clearData();
        team = null;
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        // Ignores offset and count, so each fetch asks for the whole details record of the team in
        // MY_TEAM_ID.
        return "teamDetails/" + MyDataManager.MY_TEAM_ID;
    }

    public void sortByNum(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByInt(new ISortParams<Integer>() {
            @Override
            public Tuple<Integer, Integer> getParamValue(Object o1, Object o2) {
                // Casts both arguments to Player, so the list being sorted must hold only Player
                // objects.
                return new Tuple<>(((Player) o1).getNum(), ((Player) o2).getNum());
            }
        }, isAsc);
    }

    public void sortByName(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByString(new ISortParams<String>() {
            @Override
            public Tuple<String, String> getParamValue(Object o1, Object o2) {
                return new Tuple<>(((Player) o1).getName(), ((Player) o2).getName());
            }
        }, isAsc);
    }

    public void sortByPositions(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByString(new ISortParams<String>() {
            @Override
            public Tuple<String, String> getParamValue(Object o1, Object o2) {
                // Compares the whole positions string as one value.
                return new Tuple<>(((Player) o1).getPositions(), ((Player) o2).getPositions());
            }
        }, isAsc);
    }

    public void sortByHeight(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByInt(new ISortParams<Integer>() {
            @Override
            public Tuple<Integer, Integer> getParamValue(Object o1, Object o2) {
                return new Tuple<>(((Player) o1).getHeight(), ((Player) o2).getHeight());
            }
        }, isAsc);
    }

    public void sortByWeight(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByInt(new ISortParams<Integer>() {
            @Override
            public Tuple<Integer, Integer> getParamValue(Object o1, Object o2) {
                return new Tuple<>(((Player) o1).getWeight(), ((Player) o2).getWeight());
            }
        }, isAsc);
    }

    public void sortByAge(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByInt(new ISortParams<Integer>() {
            @Override
            public Tuple<Integer, Integer> getParamValue(Object o1, Object o2) {
                return new Tuple<>(((Player) o1).getAge(), ((Player) o2).getAge());
            }
        }, isAsc);
    }

    public void sortBySeasons(boolean isAsc) {
        new MySort<Player>(team.getPlayers()).sortListByInt(new ISortParams<Integer>() {
            @Override
            public Tuple<Integer, Integer> getParamValue(Object o1, Object o2) {
                return new Tuple<>(((Player) o1).getSeasonsCount(), ((Player) o2).getSeasonsCount());
            }
        }, isAsc);
    }

}
