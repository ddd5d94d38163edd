package io.realm;

import java.util.ArrayList;

// Stands in for Realm's list field type.
public class RealmList<E extends RealmObject> extends ArrayList<E> {

    public void a(E object) {
        add(object);
    }

    public E b(int location) {
        return get(location);
    }
}
