package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

// Stands in for Realm's query: equalTo (a), findFirst (b), findAll (a), sorted findAll (a) and max (a).
public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> a(String field, Object value) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.get(row, field), value)) {
                matches.add(row);
            }
        }
        return new RealmQuery<>(matches);
    }

    public E b() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public RealmResults<E> a() {
        return new RealmResults<>(rows);
    }

    public RealmResults<E> a(String field, Sort sort) {
        RealmResults<E> results = a();
        results.a(field, sort);
        return results;
    }

    // The largest value of a number field, or null when nothing matched.
    public Number a(String field) {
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
