package ytengineer.search;

/**
 * Stand-in for the ytengineer extraction library's search kinds; the stand-in lists streams only.
 */
public class SearchEngine {
    public enum Filter {
        STREAM
    }
}
