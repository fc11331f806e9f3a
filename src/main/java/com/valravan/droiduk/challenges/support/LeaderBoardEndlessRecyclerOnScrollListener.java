package com.valravan.droiduk.challenges.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next leaderboard page when the list is scrolled near its end, as long as the
 * server holds more records than the list shows. Pages are numbered from 1; the first page is
 * loaded by the screen itself.
 */
public abstract class LeaderBoardEndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many rows may remain below the last visible one before the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;

    private long current_page = 1;
    private long totalRecordsOnServer = 0;
    private int previousTotal = 0;

    /**
     * True from a page request until the server's answer sets the record count again.
     */
    private boolean loading = true;

    public LeaderBoardEndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Called with each answer from the server; 0 stops further page requests.
     */
    public void setTotalRecordsOnServer(long totalRecordsOnServer) {
        this.totalRecordsOnServer = totalRecordsOnServer;
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = mLinearLayoutManager.getItemCount();
        int lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // A list that shrank was cleared and starts again from page 1.
        if (totalItemCount < previousTotal) {
            current_page = 1;
        }
        previousTotal = totalItemCount;

        if (!loading && totalItemCount < totalRecordsOnServer
                && lastVisibleItem + VISIBLE_THRESHOLD >= totalItemCount) {
            current_page++;
            loading = true;
            onLoadMore(current_page);
        }
    }

    public abstract void onLoadMore(long current_page);
}
