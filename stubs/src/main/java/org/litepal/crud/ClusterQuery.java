// Stand-in replacement for the LitePal ORM, written for this project over Android's SQLite:
// only the members the app calls. Not LitePal's code.
package org.litepal.crud;

import java.util.List;

/**
 * A query with a where clause: conditions[0] is the clause, the rest its arguments.
 */
public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, null);
    }
}
