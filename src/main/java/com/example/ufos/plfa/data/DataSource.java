/*
 * Holds one remote list that is fetched page by page as JSON through Volley. Subclasses give the
 * path through makeRequestURL and may override loadData to derive extra state. fetchData joins the
 * path to MyDataManager.BASE_URL and queues a GsonRequest; on a response it appends to
 * tempItemsList, publishes the list through loadData and then notifies the caller. The request
 * field marks a page in flight, and isAllLoaded stops paging after an empty page.
 */
package com.example.ufos.plfa.data;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSource<T> {
    protected ArrayList<T> itemsList;
    /**
     * Accumulates fetched pages; after the first loadData both list fields refer to this same
     * list.
     */
    protected ArrayList<T> tempItemsList;
    protected RequestQueue requestQueue;
    private boolean isAllLoaded;
    protected final Class<T[]> clazz;
    /**
     * Non-null while a page is in flight; fetchData refuses non-initial loads until it is cleared.
     */
    protected Request request;


    public DataSource(RequestQueue requestQueue, Class<T[]> clazz) {
        this.requestQueue = requestQueue;
        this.clazz = clazz;
        isAllLoaded = false;
        itemsList = new ArrayList<>();
        tempItemsList = new ArrayList<>();
    }

    public T getItemAtPos(int pos) {
        return itemsList.get(pos);
    }
    public int getItemsCount() {
        return itemsList.size();
    }

    protected void loadData() {
        itemsList = tempItemsList;
    }
    public void clearData() {
        tempItemsList.clear();
        itemsList.clear();
    }

    public void cancel() {
        if (request != null)
            request.cancel();
    }
    public String makeRequestURL(int cursorPos, int itemCount) {
        return "";
    }
    public Request makeRequest(final int itemsCount, final DataSourceCallback callback, final boolean isInitLoading) {
        return null;
    }

    public interface DataSourceCallback {
        void fetchCompleted(boolean success, int fetchedItemsCount);
    }

    /**
     * Returns false and sends nothing when a page is already in flight or an empty page has
     * already been seen. An initial load cancels any pending request instead and starts again from
     * offset 0, and paging with it.
     */
    public boolean fetchData(final int itemsCount, final DataSourceCallback callback, final boolean isInitLoading) {
        if (isInitLoading) {
            cancel();
            isAllLoaded = false;
        } else if (request != null || isAllLoaded) {
            Log.d("myTag", "DONT REQUEST");
            return false;
        }
        Log.d("myTag", "NEW REQUEST!!");
        // Offset of the next page: with 30 items loaded, the next request asks for items starting
        // at position 30.
        final int cursorPos = isInitLoading ? 0 : itemsList.size();
        request = new GsonRequest<T[]>(MyDataManager.BASE_URL + makeRequestURL(cursorPos, itemsCount), clazz,
            new Response.Listener<T[]>() {
                @Override
                public void onResponse(T[] result) {
                    Log.d("myTag", "RQUEST OK");
                    //it's OK we got data
                    List<T> fetchedItems = Arrays.asList(result);
                    // Cleared only when the new first page arrives, so the old items stay readable
                    // until then.
                    if (isInitLoading)
                        tempItemsList.clear();
                    tempItemsList.addAll(fetchedItems);
                    if (fetchedItems.size() == 0)
                        isAllLoaded = true;
                    // Runs before the callback, so state derived in subclasses is current when the
                    // caller reads it.
                    loadData();
                    callback.fetchCompleted(true, fetchedItems.size());
                    // Cleared after the callback, so a non-initial fetchData called from inside
                    // the callback still returns false.
                    request = null;
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //it's not OK
                    Log.d("myTag", "RQUEST ERROR");
                    callback.fetchCompleted(false, 0);
                    // isAllLoaded is left unchanged here, so a later fetch retries the same
                    // offset.
                    request = null;
                    MyDataManager.getMyDataManager().showError(error);
                }
            });
            if (request == null)
                callback.fetchCompleted(true, 1);
            else
                requestQueue.add(request);
        return true;
    }
}
