package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Stands in for Realm's query: equalTo, findFirst, findAll, findAllSorted and max.
public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.get(row, field), value)) {
                matches.add(row);
            }
        }
        return new RealmQuery<>(matches);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> findAll() {
        // These results are a snapshot taken now, unlike Realm's results, which update as the
        // stored data changes.
        return new RealmResults<>(rows);
    }

    public RealmResults<E> findAllSorted(String field, Sort sort) {
        RealmResults<E> results = findAll();
        results.sort(field, sort);
        return results;
    }

    // The largest value of a number field, or null when nothing matched.
    public Number max(String field) {
        Number max = null;
        for (E row : rows) {
            Number value = (Number) Realm.get(row, field);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }
}
