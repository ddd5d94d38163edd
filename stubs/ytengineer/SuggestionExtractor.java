package ytengineer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ytengineer extraction library's search suggestions: asks the server for the
 * suggestions of a query, in the calling thread.
 */
public class SuggestionExtractor {

    public List<String> getSuggestions(String query, String contentCountry) throws IOException {
        return new ArrayList<>(Arrays.asList(Engine.get("engine/suggestions?q=" + Engine.encode(query), String[].class)));
    }
}
