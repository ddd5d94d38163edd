package io.realm;

import java.util.ArrayList;
import java.util.List;

// Stands in for Realm's query results: the stored objects that matched, in stored order.
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    /**
     * This copy is fixed, unlike Realm's live-updating results.
     */
    RealmResults(List<E> rows) {
        super(rows);
    }

    // Sorts in place by a field; nulls come first in ascending order.
    @SuppressWarnings("unchecked")
    public void sort(String field, Sort sort) {
        sort((x, y) -> {
            Comparable left = (Comparable) Realm.get(x, field);
            Object right = Realm.get(y, field);
            int order = left == null ? (right == null ? 0 : -1) : right == null ? 1 : left.compareTo(right);
            return sort == Sort.ASCENDING ? order : -order;
        });
    }
}
