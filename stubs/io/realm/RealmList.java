package io.realm;

import java.util.ArrayList;

// Stands in for Realm's list field type.
public class RealmList<E extends RealmObject> extends ArrayList<E> {
}
