/*
 * Process-wide holder of the Volley queue, an image loader and one shared instance of each data
 * source, created once by initMyDataManager. Screens fetch through fetchFragmentsRequiredData or
 * fetchRequiredData; these start initial loads and count completions with a FetchGroup, then
 * report once. fetchMore ties a list's scrolling to loading further pages. Failures end in
 * showError, which needs a Context from setContext and shows at most one dialog at a time.
 */
package com.example.ufos.plfa.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.widget.AbsListView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.example.ufos.plfa.fragments.DataSourceFragment;

import java.util.ArrayList;
import java.util.List;

public class MyDataManager {
    public static String BASE_URL = "http://mobileapi.league.example/";
    public static final String TEAM_ID_KEY = "TeamIdKey";
    public static final String TEAM_LEAGUE_KEY = "TeamleagueKey";

    public static int LEAGUES_COUNT = 3;

    /**
     * Stays -1 until set elsewhere; the team and league request paths read these values each time
     * a URL is built, so they must be set before fetching.
     */
    public static int MY_TEAM_ID = -1;
    public static int MY_TEAM_LEAGUE = -1;

    private static MyDataManager myDataManager = null;
    /**
     * Creates the instance only on the first call; later calls are ignored.
     */
    public static void initMyDataManager(Context context) {
        if (myDataManager == null)
            myDataManager = new MyDataManager(context);
    }
    public static MyDataManager getMyDataManager() {
        return myDataManager;
    }

    /**
     * The static accessors read the singleton directly, so initMyDataManager must have run first.
     */
    public static RequestQueue getRequestQueue() {
        return myDataManager.requestQueue;
    }
    public static ImageLoader getImageLoader() {
        return myDataManager.imageLoader;
    }
    public AllTeamsDataSource getAllTeamsDataSource() {
        return allTeamsDataSource;
    }
    public NewsDataSource getAllNewsDataSource() {
        return allNewsDataSource;
    }
    public NewsDataSource getTeamNewsDataSource() {
        return teamNewsDataSource;
    }
    public NextLeagueMatchesDataSource getNextLeagueMatchesDataSource() {
        return nextLeagueMatchesDataSource;
    }
    public PrevLeagueMatchesDataSource getPrevLeagueMatchesDataSource() {
        return prevLeagueMatchesDataSource;
    }
    public NextTeamMatchesDataSource getNextTeamMatchesDataSource() {
        return nextTeamMatchesDataSource;
    }
    public MyTeamDataSource getMyTeamDataSource() {
        return myTeamDataSource;
    }
    public GalleriesDataSource getGalleriesDataSource() {
        return galleriesDataSource;
    }
    public TableScoresDataSource getTableScoresDataSource() {
        return tableScoresDataSource;
    }

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private AllTeamsDataSource allTeamsDataSource;
    private NewsDataSource allNewsDataSource;
    private NewsDataSource teamNewsDataSource;
    private NextLeagueMatchesDataSource nextLeagueMatchesDataSource;
    private PrevLeagueMatchesDataSource prevLeagueMatchesDataSource;
    private NextTeamMatchesDataSource nextTeamMatchesDataSource;
    private MyTeamDataSource myTeamDataSource;
    private GalleriesDataSource galleriesDataSource;
    private TableScoresDataSource tableScoresDataSource;

    private MyDataManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache counts entries by default, so this keeps at most 20 bitmaps and evicts the
            // least recently used one.
            private final LruCache<String, Bitmap>
                    cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

        allTeamsDataSource = new AllTeamsDataSource(requestQueue);
        allNewsDataSource = new AllNewsDataSource(requestQueue);
        teamNewsDataSource = new TeamNewsDataSource(requestQueue);
        nextLeagueMatchesDataSource = new NextLeagueMatchesDataSource(requestQueue);
        prevLeagueMatchesDataSource = new PrevLeagueMatchesDataSource(requestQueue);
        nextTeamMatchesDataSource = new NextTeamMatchesDataSource(requestQueue);
        myTeamDataSource = new MyTeamDataSource(requestQueue);
        galleriesDataSource = new GalleriesDataSource(requestQueue);
        tableScoresDataSource = new TableScoresDataSource(requestQueue);
    }

    /**
     * Clears every source except allTeamsDataSource, which keeps its team list.
     */
    public void clearData() {
        allNewsDataSource.clearData();
        teamNewsDataSource.clearData();
        nextLeagueMatchesDataSource.clearData();
        prevLeagueMatchesDataSource.clearData();
        nextTeamMatchesDataSource.clearData();
        myTeamDataSource.clearData();
        galleriesDataSource.clearData();
        tableScoresDataSource.clearData();
    }

    private Context context;
    /**
     * Also resets the error flag, so the next failure shows a dialog on the new context.
     */
    public void setContext(Context context) {
        this.context = context;
        isErrorMsgShown = false;
    }

    private boolean isErrorMsgShown;
    /**
     * Shows one alert at a time: the flag stays set until OK is tapped or setContext runs, and
     * failures in between show nothing. The error argument is not read, so null is accepted.
     */
    public void showError(VolleyError error) {
        if (!isErrorMsgShown) {
            isErrorMsgShown = true;
            new AlertDialog.Builder(context)
                    .setTitle("Błąd")
                    .setMessage("Nie udało się pobrać danych. Sprawdź połączenie z internetem.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            isErrorMsgShown = false;
                        }
                    })
                    .show();
        }
    }

    /**
     * Counts down outstanding fetches and calls back once, when the count reaches zero, with
     * success only if every leave reported success.
     */
    public class FetchGroup {
        public FetchGroup(FetchGroupCallback callback, int count) {
            this.fetchCount = count;
            this.success = true;
            this.callback = callback;
        }

        private int fetchCount;
        private boolean success;
        private FetchGroupCallback callback;

        /**
         * Example: count 3 with leave(true), leave(false), leave(true) gives callback(false) on
         * the third call. Calls past zero drive the count negative and never call back again.
         */
        public void leave(boolean success) {
            if (!success)
                this.success = false;
            fetchCount--;
            if (fetchCount == 0)
                callback.callback(this.success);
        }
    }

    public interface FetchGroupCallback {
        void callback(boolean success);
    }

    /**
     * Merges the fragments' required sources without duplicates, fetches them, and on success
     * tells every fragment that its data is loaded; the callback always gets a count of 0.
     */
    public void fetchFragmentsRequiredData(final List<DataSourceFragment> fragmentsList, final DataSource.DataSourceCallback callback) {
        List<DataSource> dataSources = new ArrayList<DataSource>();
        for (DataSourceFragment fragment : fragmentsList) {
            for (DataSource dataSource : fragment.requiredDataSources())
                if (!dataSources.contains(dataSource))
                    dataSources.add(dataSource);
        }
        fetchRequiredData(dataSources, new DataSource.DataSourceCallback() {
            @Override
            public void fetchCompleted(boolean success, int fetchedItemsCount) {
                if (success) {
                    for (DataSourceFragment fragment : fragmentsList) {
                        fragment.initDataLoaded();
                    }
                }
                callback.fetchCompleted(success, 0);
            }
        });
    }

    /**
     * Starts an initial load of 30 items on each source that is empty, or on every source when
     * forceReload is set, and reports once all have finished.
     */
    public void fetchRequiredData(final List<DataSource> dataSources, final DataSource.DataSourceCallback callback, final boolean forceReload) {
        Log.d("myTag", "fetchRequiredData num = " + dataSources.size());
        // An empty list reports success at once.
        if (dataSources.size() == 0)
            callback.fetchCompleted(true, 0);
        //need to load data
        final FetchGroup fetchGroup = new FetchGroup(new FetchGroupCallback() {
            @Override
            public void callback(boolean success) {
                // Runs loadData again on every source, including the ones skipped below, before
                // reporting.
                for (DataSource dataSource : dataSources)
                    dataSource.loadData();
                callback.fetchCompleted(success, 0);
            }
        }, dataSources.size());
        for (DataSource dataSource : dataSources) {
            // Sources that already hold items leave the group at once with success, synchronously
            // inside this loop.
            if (dataSource.getItemsCount() > 0 && !forceReload) {
                fetchGroup.leave(true);
                continue;
            }
            // An initial load always queues a request and cancels any earlier one on that source.
            dataSource.fetchData(30, new DataSource.DataSourceCallback() {
                @Override
                public void fetchCompleted(boolean success, int itemsCount) {
                    fetchGroup.leave(success);
                }
            }, true);
        }
    }
    public void fetchRequiredData(final List<DataSource> dataSources, final DataSource.DataSourceCallback callback) {
        this.fetchRequiredData(dataSources, callback, false);
    }

    /**
     * Supplies fetchMore with the list to watch, a switch for whether to load more, the source to
     * page and the fragment to notify.
     */
    public interface IFetchMore {
        AbsListView getListView();
        boolean fetch();
        DataSource getDataSource();
        DataSourceFragment getFragment();
    }
    public static void fetchMore(final IFetchMore iFetchMore) {
        iFetchMore.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips loading while fetch returns false or no source is given.
                if (!iFetchMore.fetch() || iFetchMore.getDataSource() == null)
                    return;
                // Fires when the last visible row is within two rows of the end: 20 first plus 8
                // visible against 30 total gives 28 >= 28.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 2) {
                    // Runs on many scroll events, but fetchData refuses while a page is in flight
                    // or after an empty page, so requests do not stack.
                    iFetchMore.getDataSource().fetchData(30, new DataSource.DataSourceCallback() {
                        @Override
                        public void fetchCompleted(boolean success, int fetchedItemsCount) {
                            if (success) {
                                iFetchMore.getFragment().initDataLoaded();
                            } else {
                                // The data source's own error path also calls showError; the shown
                                // flag keeps this to one dialog.
                                MyDataManager.getMyDataManager().showError(null);
                            }
                        }
                    }, false);
                }
            }
        });
    }
}
