/* Stand-in for Firebase Firestore's Query (com.google.firebase.firestore, not served): filters, order,
 * cursors and limit over one collection of the local store, with Firestore's rules: a filter or an
 * order on a field leaves out the documents without it, values of different types order as null,
 * booleans, numbers, strings, lists, maps, and the document id breaks ties. */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private List<Predicate<Map<String, Object>>> filters = new ArrayList<>();
    private List<String> orderFields = new ArrayList<>();
    private List<Direction> orderDirections = new ArrayList<>();
    private long limit = -1;
    private Object[] startAt;
    private Object[] endAt;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public Query whereEqualTo(@NonNull String field, Object value) {
        Object v = BeanMapper.encode(value);
        return where(field, x -> compare(x, v) == 0);
    }

    public Query whereNotEqualTo(@NonNull String field, Object value) {
        Object v = BeanMapper.encode(value);
        return where(field, x -> x != null && compare(x, v) != 0);
    }

    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        Object v = BeanMapper.encode(value);
        return where(field, x -> sameType(x, v) && compare(x, v) >= 0);
    }

    public Query whereLessThan(@NonNull String field, @NonNull Object value) {
        Object v = BeanMapper.encode(value);
        return where(field, x -> sameType(x, v) && compare(x, v) < 0);
    }

    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        Query q = where(field, x -> true);
        q.orderFields.add(field);
        q.orderDirections.add(direction);
        return q;
    }

    /**
     * Firestore throws for a limit that is not positive; this stub takes any value, so a negative
     * one (like the -1 default) leaves the result unbounded and 0 returns nothing.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    /**
     * Firestore throws when a cursor has more values than there are orderBy clauses; this stub
     * accepts any number and compareToCursor ignores the extra values.
     */
    public Query startAt(Object... fieldValues) {
        Query q = copy();
        q.startAt = fieldValues;
        return q;
    }

    public Query endAt(Object... fieldValues) {
        Query q = copy();
        q.endAt = fieldValues;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return get(Source.DEFAULT);
    }

    public Task<QuerySnapshot> get(Source source) {
        // The source is never read here, and run() always scans the local store, whereas Firestore
        // with Source.CACHE reads only cached documents and with Source.SERVER only the server.
        return FirebaseFirestore.run(this::run);
    }

    QuerySnapshot run() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> d : LocalDocumentStore.list(path).entrySet()) {
            boolean match = true;
            for (Predicate<Map<String, Object>> f : filters) match &= f.test(d.getValue());
            if (match) docs.add(new QueryDocumentSnapshot(new DocumentReference(firestore, d.getKey()), d.getValue()));
        }
        Collections.sort(docs, (a, b) -> {
            for (int i = 0; i < orderFields.size(); i++) {
                int c = compare(a.value(orderFields.get(i)), b.value(orderFields.get(i)));
                if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
            // The document id always breaks ties ascending here, whereas Firestore's implicit
            // order by document id takes the direction of the last orderBy.
            return a.getId().compareTo(b.getId());
        });
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (QueryDocumentSnapshot d : docs) {
            if (startAt != null && compareToCursor(d, startAt) < 0) continue;
            if (endAt != null && compareToCursor(d, endAt) > 0) continue;
            if (limit >= 0 && result.size() >= limit) break;
            result.add(d);
        }
        return new QuerySnapshot(result);
    }

    /** How a document stands against a cursor of order-by values, in the query's own order. */
    private int compareToCursor(DocumentSnapshot d, Object[] cursor) {
        for (int i = 0; i < cursor.length && i < orderFields.size(); i++) {
            int c = compare(d.value(orderFields.get(i)), BeanMapper.encode(cursor[i]));
            if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
        }
        return 0;
    }

    private Query where(String field, Predicate<Object> test) {
        Query q = copy();
        q.filters.add(data -> DocumentSnapshot.contains(data, field) && test.test(DocumentSnapshot.valueAt(data, field)));
        return q;
    }

    private Query copy() {
        Query q = new Query(firestore, path);
        q.filters = new ArrayList<>(filters);
        q.orderFields = new ArrayList<>(orderFields);
        q.orderDirections = new ArrayList<>(orderDirections);
        q.limit = limit;
        q.startAt = startAt;
        q.endAt = endAt;
        return q;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof String) return 3;
        if (v instanceof List) return 4;
        return 5;
    }

    private static boolean sameType(Object a, Object b) {
        return rank(a) == rank(b);
    }

    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        // NaN sorts above every number here, because Double.compare treats it as the greatest
        // value, whereas Firestore sorts NaN before all other numbers.
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof List) {
            List<?> la = (List<?>) a, lb = (List<?>) b;
            for (int i = 0; i < la.size() && i < lb.size(); i++) {
                int c = compare(la.get(i), lb.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(la.size(), lb.size());
        }
        // Maps and every other type share the last rank, and unequal ones order by hashCode,
        // unlike Firestore, which compares maps key by key.
        return a == null || a.equals(b) ? 0 : Integer.compare(a.hashCode(), b.hashCode());
    }
}
