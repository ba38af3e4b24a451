/*
 * Loads one or more score tables in a single request and keeps each table as an array of
 * TableScore rows. After loading, every row gets its 1-based position in its array, so the order
 * as loaded can be restored later. A lookup by team id scans all tables. Each sortBy method
 * reorders every table's array in place by one column, using MySort with an ISortParams callback
 * that returns the pair of values to compare. Sorting never moves a row from one table to another.
 */
package com.example.ufos.plfa.data;

import com.android.volley.RequestQueue;
import com.example.ufos.plfa.others.ISortParams;
import com.example.ufos.plfa.others.MySort;
import com.example.ufos.plfa.others.Tuple;

/**
 * The item type is an array, so each loaded item is a whole table, and the class token passed up
 * is TableScore[][].
 */
public class TableScoresDataSource extends DataSource<TableScore[]> {
    public TableScoresDataSource(RequestQueue requestQueue) {
        super(requestQueue, TableScore[][].class);
    }

    @Override
    public String makeRequestURL(int cursorPos, int itemsCount) {
        // Both paging arguments are ignored, so every request asks for the same path and gets the
        // full set of tables.
        return "scoreTable";
    }

    @Override
    protected void loadData() {
        // The superclass load runs first. The loop below then numbers rows in whatever order the
        // arrays hold at that point; for example, an array of three rows gets positions 1, 2 and
        // 3.
        super.loadData();

        // Positions restart at 1 for each table, so two tables can each have a row at position 1.
        for (TableScore[] scoresArray : itemsList) {
            for (int i = 0; i < scoresArray.length; i++) {
                scoresArray[i].setPos(i + 1);
            }
        }
    }

    /**
     * Returns the first row whose id matches, searching tables in list order and rows in array
     * order. If the same id appears in two tables, the earlier table wins. Returns null when
     * nothing matches or no tables are held.
     */
    public TableScore getTableScore(int id) {
        for (TableScore[] scoresArray : itemsList) {
            for (TableScore tableScore : scoresArray) {
                if (tableScore.getId() == id)
                    return tableScore;
            }
        }

        return null;
    }

    /**
     * pos keeps the order from loading, so sorting ascending by it puts each table back in that
     * order after any other sort.
     */
    public void sortByPos(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            // The MySort result is not kept, so the reordering has to happen inside the array
            // passed to its constructor, which is the array held in itemsList.
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getPos(),
                            ((TableScore)e2).getPos());
                }
            }, ascending);
        }
    }

    /**
     * Names are compared as strings through sortArrayByString, with the same per-table pattern as
     * the numeric sorts.
     */
    public void sortByName(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByString(new ISortParams<String>() {
                @Override
                public Tuple<String, String> getParamValue(Object e1, Object e2) {
                    return new Tuple<String, String>(((TableScore)e1).getName(),
                            ((TableScore)e2).getName());
                }
            }, ascending);
        }
    }

    public void sortByMatches(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getMatchesCount(),
                            ((TableScore)e2).getMatchesCount());
                }
            }, ascending);
        }
    }

    public void sortByWins(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getWinsCount(),
                            ((TableScore)e2).getWinsCount());
                }
            }, ascending);
        }
    }

    public void sortByLost(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getLostCount(),
                            ((TableScore)e2).getLostCount());
                }
            }, ascending);
        }
    }

    /**
     * The run is a String field, so it is ordered as text through sortArrayByString, not as a
     * number.
     */
    public void sortByRun(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByString(new ISortParams<String>() {
                @Override
                public Tuple<String, String> getParamValue(Object e1, Object e2) {
                    return new Tuple<String, String>(((TableScore)e1).getRun(),
                            ((TableScore)e2).getRun());
                }
            }, ascending);
        }
    }

    public void sortByPointsFor(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getPointsFor(),
                            ((TableScore)e2).getPointsFor());
                }
            }, ascending);
        }
    }

    public void sortByPointsAgainst(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getPointsAgainst(),
                            ((TableScore)e2).getPointsAgainst());
                }
            }, ascending);
        }
    }

    public void sortByPointsBalance(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getPointsBalance(),
                            ((TableScore)e2).getPointsBalance());
                }
            }, ascending);
        }
    }

    /**
     * The win percentage is a double, so this is the only sort that goes through
     * sortArrayByDouble.
     */
    public void sortByStats(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByDouble(new ISortParams<Double>() {
                @Override
                public Tuple<Double, Double> getParamValue(Object e1, Object e2) {
                    return new Tuple<Double, Double>(((TableScore)e1).getStats(),
                            ((TableScore)e2).getStats());
                }
            }, ascending);
        }
    }

    public void sortByPoints(boolean ascending) {
        for (TableScore[] scoresArray : itemsList) {
            new MySort<TableScore>(scoresArray).sortArrayByInt(new ISortParams<Integer>() {
                @Override
                public Tuple<Integer, Integer> getParamValue(Object e1, Object e2) {
                    return new Tuple<Integer, Integer>(((TableScore)e1).getPoints(),
                            ((TableScore)e2).getPoints());
                }
            }, ascending);
        }
    }
}
