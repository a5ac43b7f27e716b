/* Stand-in for the Azure Mobile Apps client (see MobileServiceClient): a query with its conditions,
 * which the local store and the backend stand-in both evaluate on JSON rows. */
package com.microsoft.windowsazure.mobileservices.table.query;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExecutableQuery<E> implements Query {
    private final MobileServiceTable<E> table;
    private final List<Object[]> conditions = new ArrayList<>();
    private String field;
    private int top = -1;

    public ExecutableQuery(MobileServiceTable<E> table) { this.table = table; }

    public ExecutableQuery<E> field(String fieldName) { field = fieldName; return this; }

    public ExecutableQuery<E> eq(Object value) { conditions.add(new Object[]{field, "eq", value}); return this; }

    public ExecutableQuery<E> gt(Object value) { conditions.add(new Object[]{field, "gt", value}); return this; }

    public ExecutableQuery<E> and() { return this; }

    public ExecutableQuery<E> and(Query otherQuery) { conditions.addAll(((ExecutableQuery<?>) otherQuery).conditions); return this; }

    public ExecutableQuery<E> top(int top) { this.top = top; return this; }

    public int getTop() { return top; }

    public ListenableFuture<MobileServiceList<E>> execute() { return table.execute(this); }

    public boolean matches(JsonObject row) {
        for (Object[] c : conditions) {
            JsonElement e = row.get((String) c[0]);
            Object value = c[2];
            int cmp;
            if (e == null || e.isJsonNull()) {
                if (value == null && c[1].equals("eq")) continue;
                return false;
            } else if (value == null) {
                return false;
            } else if (value instanceof Date) {
                cmp = Long.compare(e.getAsLong(), ((Date) value).getTime());
            } else if (value instanceof Number) {
                cmp = Double.compare(e.getAsDouble(), ((Number) value).doubleValue());
            } else {
                cmp = e.getAsString().compareTo(value.toString());
            }
            if (c[1].equals("eq") ? cmp != 0 : cmp <= 0) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        // Every value is quoted and written with its toString, including numbers and dates, so the
        // $filter text is not the OData the real client builds.
        for (Object[] c : conditions) s.append(s.length() > 0 ? " and " : "").append(c[0]).append(' ').append(c[1]).append(" '").append(c[2]).append('\'');
        return s.toString();
    }
}
