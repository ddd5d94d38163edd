package ytengineer.search;

import java.util.List;

import ytengineer.InfoItem;

/**
 * Stand-in for the ytengineer extraction library's page of search results (20 items a page).
 */
public class SearchResult {
    public List<InfoItem> items;
}
