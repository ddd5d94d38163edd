/*
 * Runs the search screen: a query typed or picked from history goes through search(), which resets
 * paging and calls fetchTracks. fetchTracks starts a SearchWorker, and the worker reports back
 * through onSearchResult or onSearchFailed, both of which end in onDataUpdated to redraw from the
 * shared tracks list on the main thread. Paging state (page, loadedCount, hasMoreResults) and the
 * single searchRequest are shared by the scroll listener, the worker callbacks and search, so a
 * new search resets them before fetching. Typing starts a SuggestionTask that swaps in a new
 * suggestions list, after which updateSuggestions rebuilds the drop-down. History tags are built
 * from the stored searched keys and rebuilt by refreshHistory whenever the expand state or the
 * history changes.
 */
package com.lorsanor.mazideo.view.fragments;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.JoeFlexboxLayout;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.Refreshable;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.vo.TrackVo;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.adapter.OnlineTrackAdapter;
import com.lorsanor.mazideo.view.activities.MainActivity;
import com.lorsanor.mazideo.view.customview.ResponsiveScrollView;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import ytengineer.search.SearchEngine;
import ytengineer.search.SearchResult;
import ytengineer.worker.SearchWorker;

/**
 * A {@link Fragment} displays list of search tracks
 */

public class SearchFragment extends BaseFragment implements SearchWorker.SearchCallback {

    @BindView(R.id.layoutNotFound)
    LinearLayout layoutNotFound;

    @BindView(R.id.rvTracks)
    RecyclerView rvTracks;

    @BindView(R.id.dumpView)
    View dumpView;

    @BindView(R.id.ivSearch)
    ImageView ivSearch;

    @BindView(R.id.layoutHistory)
    JoeFlexboxLayout layoutHistory;

    @BindView(R.id.layoutShowMore)
    RelativeLayout layoutShowMore;

    @BindView(R.id.tvShowMore)
    TextView tvShowMore;

    @BindView(R.id.layoutLoading)
    LinearLayout layoutLoading;

    @BindView(R.id.layoutNoNetwork)
    LinearLayout layoutNoNetwork;

    @BindView(R.id.scrollView)
    ResponsiveScrollView scrollView;

    @BindView(R.id.edSearch)
    AppCompatAutoCompleteTextView edSearch;

    @BindView(R.id.ivClear)
    ImageView ivClear;

    /**
     * Last focus state seen by the focus listener, so it reacts only when focus really changes.
     */
    private boolean hasFocus;

    /**
     * Set true by search and set false once a page brings fewer than 20 items or a search fails;
     * it gates the end-of-scroll load and the adapter's load-more state.
     */
    private boolean hasMoreResults;

    /**
     * The one worker in flight: fetchTracks cancels a running one before starting another, and
     * onDestroy cancels it.
     */
    private SearchWorker searchRequest;

    /**
     * Passed to layoutHistory.setShowMore; set true on focus, false after results or a history
     * update, and toggled by the show-more row.
     */
    private boolean historyExpanded = true;
    /**
     * Shared by reference with OnlineTrackAdapter, so rows appended here appear after
     * notifyDataSetChanged; cleared only by a reset fetch.
     */
    private ArrayList<TrackVo> tracks;
    /**
     * Filter set sent with every SearchWorker request; only STREAM is ever used.
     */
    private EnumSet<SearchEngine.Filter> searchFilters = EnumSet.of(SearchEngine.Filter.STREAM);
    /**
     * Zero-based page index sent to the worker; onDataUpdated scrolls to the top only while it is
     * 0.
     */
    private int page;
    /**
     * Size of tracks after the last page and its inserted ads; it is the offset handed to
     * insertTrackAds for the next page.
     */
    private int loadedCount;

    private OnlineTrackAdapter trackAdapter;

    private ArrayAdapter<String> suggestionAdapter;
    /**
     * Replaced as a whole by SuggestionTask rather than edited in place.
     */
    private List<String> suggestions;

    /**
     * Last trimmed text a suggestion task was started for; typing that same text again starts no
     * new task.
     */
    private String lastQuery;
    /**
     * Query of the current search, reused for each later page and for the retry from the
     * no-network view.
     */
    private String keyword;

    /**
     * Created in initData and set to null in onDestroy, which makes updateSuggestions do nothing
     * after destruction.
     */
    private Handler handler;
    private int unusedCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViews();
        initData();
        bindListeners();
    }

    private void setupViews() {
        rvTracks.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));

        rvTracks.setHasFixedSize(false);

        rvTracks.setNestedScrollingEnabled(false);

        layoutHistory.setMaxLines(3);

        // Integer division happens first, so for a parentHeight of 1001: 1001 / 5 = 200, then 200
        // * 2 = 400 pixels.
        edSearch.setDropDownHeight(ModelManager.parentHeight / 5 * 2);

        // Moves focus to dumpView, so the field does not start focused with the keyboard open.
        hideKeyboard();

        refreshHistory();
    }

    private void initData() {
        page = 0;
        unusedCount = 0;
        tracks = new ArrayList<>();
        suggestions = new ArrayList<>();
        handler = new Handler();
    }

    private void bindListeners() {
        EventDispatcher.MANAGER.register(this);

        edSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (SearchFragment.this.hasFocus != hasFocus) {
                    SearchFragment.this.hasFocus = hasFocus;
                    // The search icon returns only when the field loses focus while empty; in
                    // every other case it stays hidden.
                    if (!hasFocus && edSearch.getText().length() <= 0) {
                        ivSearch.setVisibility(View.VISIBLE);
                    } else {
                        ivSearch.setVisibility(View.GONE);
                    }
                    if (hasFocus) {
                        historyExpanded = true;
                        refreshHistory();
                    }
                }
            }
        });


        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edSearch.getText().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }

                String query = edSearch.getText().toString().trim();

                // A task starts only for at least two characters after trimming, text different
                // from lastQuery, and outside ModelManager.isFastClick's window; for example "ab"
                // followed by "ab " trims to "ab" again and is skipped.
                if (query.length() > 1 && !query.equals(lastQuery) && !ModelManager.isFastClick()) {
                    lastQuery = query;
                    new SuggestionTask().execute();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returns true only for the search action, so the keyboard treats it as handled; a
                // blank query is still consumed but starts nothing.
                boolean result = true;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String query = edSearch.getText().toString().trim();
                        if (!StringUtils.isBlank(query)) {
                            search(query);
                        }
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });

        scrollView.setOnEndScrollListener(new ResponsiveScrollView.OnEndScrollListener() {
            @Override
            public void onEndScroll() {
                // Only a search with more pages asks for the next, and not while a page loads; without
                // a network fetchTracks only says so, and the page stays.
                if (hasMoreResults && (searchRequest == null || !searchRequest.isRunning())) {
                    if (SystemUtils.isNetworkAvailable(getContext())) {
                        page++;
                    }
                    fetchTracks(false);
                }
            }
        });
    }

    @Override
    public synchronized void reset() {
        super.reset();
        if (edSearch != null && edSearch.getText().length() > 0) {
            ivSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loading, stores the query in history and redraws the tags, then resets paging before
     * fetchTracks(true) empties the list.
     */
    private void search(String query) {
        layoutLoading.setVisibility(View.VISIBLE);

        layoutNotFound.setVisibility(View.GONE);

        preferences.updateSearchedKeys(query);
        keyword = query;

        refreshHistory();

        hideKeyboard();

        page = 0;
        loadedCount = 0;
        hasMoreResults = true;

        if (trackAdapter != null) {
            trackAdapter.setLoadMoreEnabled(true);
        }

        fetchTracks(true);
    }

    /**
     * With reset, the list is cleared before the network check, so a new search made offline finds
     * tracks empty and shows the no-network layout. Offline, load-more is turned off and the
     * adapter is redrawn; isAdded guards each view access.
     */
    private void fetchTracks(boolean reset) {
        if (reset) {
            tracks.clear();
        }
        if (!SystemUtils.isNetworkAvailable(getContext())) {
            showToast(getString(R.string.message_network));
            if (isAdded()) {
                layoutNoNetwork.setVisibility(tracks.size() == 0 ? View.VISIBLE : View.GONE);
                if (trackAdapter != null) {
                    trackAdapter.setLoadMoreEnabled(false);
                    trackAdapter.notifyDataSetChanged();
                }
                layoutLoading.setVisibility(View.GONE);
            }
        } else {
            if (isAdded()) {
                layoutNoNetwork.setVisibility(View.GONE);
            }

            // Cancel previous search
            if (searchRequest != null && searchRequest.isRunning()) {
                searchRequest.cancel();
            }

            // Passes this fragment as the callback, so results arrive in onSearchResult or
            // onSearchFailed.
            searchRequest = SearchWorker.startSearch(getContext(), ModelManager.youtubeService, keyword, page, searchFilters, this);
        }
    }

    @Override
    public void onDataUpdated(final boolean updateAdapter) {
        if (!isAdded() || getMainActivity() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (page == 0) {
                    scrollView.scrollTo(0, 0);
                }

                layoutLoading.setVisibility(View.GONE);
                historyExpanded = false;
                refreshHistory();

                if (tracks.size() > 0) {
                    // The adapter is created once and keeps a reference to tracks; later pages
                    // only notify it.
                    if (trackAdapter == null) {
                        trackAdapter = new OnlineTrackAdapter(getMainActivity(), false,
                                tracks, new OnlineTrackAdapter.OnlineTrackClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // Positions are checked against tracks at click time, since the
                                // list can change after the row was drawn.
                                if (position >= 0 && position < tracks.size()) {
                                    getMainActivity().playTrack(tracks.get(position), true);
                                }
                            }

                            @Override
                            public void onMoreClick(int position, View anchorView) {
                                if (position >= 0 && position < tracks.size()) {
                                    getMainActivity().showTrackPopupMenu(tracks.get(position), anchorView, true);
                                }
                            }
                        });
                        rvTracks.setAdapter(trackAdapter);
                    } else if (updateAdapter) {
                        trackAdapter.notifyDataSetChanged();
                    }
                    trackAdapter.setLoadMoreEnabled(hasMoreResults);
                    rvTracks.setVisibility(View.VISIBLE);
                    layoutNotFound.setVisibility(View.GONE);
                } else {
                    rvTracks.setVisibility(View.GONE);
                    layoutLoading.setVisibility(View.GONE);
                    layoutNotFound.setVisibility(View.VISIBLE);
                }
            }
        });
        // Set at once on the calling thread, before the posted view update has run.
        dataLoaded = true;
    }

    /**
     * Rebuilds every tag from the stored keys on each call; removeAllViews first keeps tags from
     * piling up. Tags are built only while a MainActivity is attached, and the layout's refresh
     * hook is re-set each time to update the show-more row.
     */
    private void refreshHistory() {
        layoutHistory.removeAllViews();

        layoutHistory.setShowMore(historyExpanded);

        String[] searchedKeys = preferences.getSearchedKeys();

        if (searchedKeys.length > 0) {
            MainActivity activity = getMainActivity();
            if (activity != null) {
                float textSize = getResources().getDimension(R.dimen.text_normal);
                int padding = (int) getResources().getDimension(R.dimen.padding_normal);

                layoutHistory.setFlexDirection(FlexDirection.ROW);

                for (String key : searchedKeys) {
                    TextView tvHistory = new TextView(activity);
                    tvHistory.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_bold, null));

                    tvHistory.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ripple_effect, null));
                    tvHistory.setPadding(padding, padding / 2, padding, padding / 2);
                    tvHistory.setText(String.format(getString(R.string.history_tag), key));
                    // The tag holds the raw key, which the click listener reads back; the visible
                    // text is formatted through history_tag.
                    tvHistory.setTag(key);
                    tvHistory.setOnClickListener(tagClickListener);
                    tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    layoutHistory.addView(tvHistory);
                }
            }
        }

        layoutHistory.setSimpleListener(new Refreshable() {
            @Override
            public void refresh() {
                updateShowMoreButton();
            }
        });
    }

    /**
     * Puts the tapped key in the field with the cursor at its end, then searches for it.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String query = ((String) view.getTag()).trim();

            ivSearch.setVisibility(View.GONE);
            edSearch.setText(query);
            edSearch.setSelection(query.length());
            search(query);
        }
    };

    /**
     * Hidden when there is no history; otherwise shown only when layoutHistory reports that not
     * all lines fit (max 3 lines, set in setupViews), with a label that follows historyExpanded.
     */
    private void updateShowMoreButton() {
        if (isAdded()) {
            if (preferences.getSearchedKeys().length == 0) {
                tvShowMore.setVisibility(View.GONE);
            } else {
                if (!layoutHistory.allLinesFit()) {
                    tvShowMore.setVisibility(View.VISIBLE);
                } else {
                    tvShowMore.setVisibility(View.GONE);
                }
                if (!historyExpanded) {
                    tvShowMore.setText(getString(R.string.show_more));
                } else {
                    tvShowMore.setText(getString(R.string.show_less));
                }
            }
        }
    }

    private void hideKeyboard() {
        // Focus is cleared and handed to dumpView before the keyboard is hidden, so the field is
        // left without focus.
        edSearch.clearFocus();
        dumpView.requestFocus();
        SystemUtils.hideKeyboard(getActivity());
    }

    @OnClick(R.id.tvNoNetwork)
    public void refreshData() {
        // Repeats the current keyword's search from page 0.
        search(keyword);
    }

    @OnClick(R.id.ivClear)
    public void onClearSearch() {
        // Emptying the text fires the TextWatcher, which hides ivClear.
        edSearch.setText("");
        SystemUtils.showKeyboard(getActivity(), edSearch);
    }

    @OnClick(R.id.layoutRoot)
    public void onRootClick() {
        hideKeyboard();
    }

    @OnClick(R.id.layoutShowMore)
    public void onShowMoreClick() {
        historyExpanded = !historyExpanded;
        refreshHistory();
    }

    /**
     * Runs on the handler's thread after a SuggestionTask. It builds a new adapter over the
     * current suggestions list, filters it by the field's text and attaches it with a threshold of
     * 1. Any exception while attaching is ignored; a null field or list only resets the list.
     */
    private void updateSuggestions() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (edSearch == null || suggestions == null) {
                        suggestions = new ArrayList<>();
                    } else {
                        suggestionAdapter = new ArrayAdapter<String>(getContext(),
                                R.layout.item_suggestion, suggestions);
                        suggestionAdapter.getFilter().filter(edSearch.getText());
                        suggestionAdapter.notifyDataSetChanged();
                        try {
                            edSearch.setAdapter(suggestionAdapter);
                            edSearch.setThreshold(1);
                            edSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Reads the field, which the picked suggestion has already
                                    // filled, and searches for it.
                                    String query = edSearch.getText().toString().trim();
                                    search(query);
                                }
                            });
                        } catch (Exception e) {
                            // Nothing
                        }
                    }
                }
            });
        }
    }

    /**
     * doInBackground runs the fetch off the main thread; onPostExecute then calls
     * updateSuggestions on the main thread.
     */
    private class SuggestionTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return loadSuggestions(strings);
        }

        @Override
        protected void onPostExecute(String text) {
            onSuggestionsLoaded(text);
        }

        protected String loadSuggestions(String... strings) {
            // Gives the fragment a new list in the background, for the lastQuery in effect when the
            // task runs; the list a shown drop-down reads is never changed under it.
            suggestions = new ArrayList<>(fetchSuggestions(lastQuery));
            return "Executed";
        }

        protected void onSuggestionsLoaded(String text) {
            updateSuggestions();
        }
    }

    /**
     * Any exception gives an empty list, so callers always get a list; suggestions are asked for
     * with the language code "en".
     */
    public List<String> fetchSuggestions(String query) {
        List<String> suggestions;
        try {
            suggestions = ytengineer.ServiceProvider.getService(ModelManager.youtubeService).getSuggestionExtractor().getSuggestions(query, "en");
        } catch (Exception e) {
            suggestions = new ArrayList<>();
        }
        return suggestions;
    }

    @Override
    public void onSearchResult(SearchResult searchResult) {

        // Null items count as 0, and a page of fewer than 20 marks the last one; for example, 12
        // items sets hasMoreResults to false.
        int itemSize = searchResult.items == null ? 0 : searchResult.items.size();

        if (itemSize < 20) {
            hasMoreResults = false;
        }

        tracks.addAll(ModelManager.convertStreamObjToTrackVo(searchResult.items));

        // loadedCount still holds the size from before this page, so ad insertion is given the
        // offset where the new page starts.
        ModelManager.insertTrackAds(getContext(), tracks, loadedCount);

        loadedCount = tracks.size();

        onDataUpdated(true);

    }

    @Override
    public void onSearchFailed() {
        hasMoreResults = false;
        onDataUpdated(tracks.size() == 0);
    }

    @Subscribe
    public void onState(EventDispatcher.MediaPlayerStateEvent event) {
        if (!isAdded()) {
            return;
        }

        // With a current track and a player not destroyed, the rows are redrawn only when the
        // track id changes or the event flag is set; otherwise they are always redrawn.
        if (mediaController.getCurrentTrack() != null && event.getState() != MediaController.MEDIA_PLAYER_STATE.DESTROY) {
            if (lastYtId == null || !lastYtId.equals(mediaController.getCurrentTrack().getYtId())
                    || event.getFlag()) {
                lastYtId = mediaController.getCurrentTrack().getYtId();
                if (trackAdapter != null) {
                    trackAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (trackAdapter != null) {
                trackAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onSearchHistoryUpdated(EventDispatcher.SearchHistoryUpdateEvent event) {
        if (!isAdded()) {
            return;
        }
        historyExpanded = false;
        layoutHistory.resetFit();
        refreshHistory();
        updateShowMoreButton();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the event bus, drops the handler so pending suggestion updates are
        // skipped, and cancels any worker.
        super.onDestroy();
        EventDispatcher.MANAGER.unregister(this);
        handler = null;
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }
}
