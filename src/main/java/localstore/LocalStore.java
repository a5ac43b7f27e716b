package localstore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;

import java.util.Map;

import com.microsoft.windowsazure.mobileservices.table.query.Query;

/**
 * The local store interface that sync framework uses to connect to a store.
 *
 */
public interface LocalStore {

    /**
     * Creates a table with the specified name.
     *
     * @param name
     *            The table name.
     * @param columns
     *            The table columns.
     * @param createIndex
     *            Indicates whether the system should create an index.
     * @throws MobileServiceLocalStoreException
     */
    public void createTable(String name, JsonObject[] columns, boolean createIndex)
            throws MobileServiceLocalStoreException;

    /**
     * Creates or replaces the row in the specified table.
     *
     * @param table
     *            The name of the table to create or replace the row into.
     * @param row
     *            The row to create or replace.
     * @param ignoreMissingColumns
     *            Indicates whether the system should ignore missing columns if
     *            any.
     * @throws MobileServiceLocalStoreException
     */
    public void upsertRow(String table, JsonObject row,
            boolean ignoreMissingColumns) throws MobileServiceLocalStoreException;

    /**
     * Deletes a row from the specified table with the specified id.
     *
     * @param table
     *            The name of the table to delete the row from.
     * @param id
     *            The id of the row to delete.
     * @throws MobileServiceLocalStoreException
     */
    public void deleteRow(String table, String id)
            throws MobileServiceLocalStoreException;

    /**
     * Updates the specified row in the specified table.
     *
     * @param table
     *            The name of the table to update the row in.
     * @param row
     *            The row to update.
     * @throws MobileServiceLocalStoreException
     */
    public void updateRow(String table, Map row)
            throws MobileServiceLocalStoreException;

    /**
     * Deletes multiple rows from the specified table with the specified ids.
     *
     * @param table
     *            The name of the table to delete the rows from.
     * @param id
     *            List of ids to delete.
     * @throws MobileServiceLocalStoreException
     */
    public void deleteRows(String table, String[] id)
            throws MobileServiceLocalStoreException;

    /**
     * Reads the row that has the specified id in the specified table.
     *
     * @param name
     *            The table name.
     * @param id
     *            The id of the row to read.
     * @return The row with the specified id.
     * @throws MobileServiceLocalStoreException
     */
    public JsonObject readRow(String name, String id)
            throws MobileServiceLocalStoreException;

    /**
     * Executes the specified query.
     *
     * @param query
     *            The query to execute.
     * @return The results of the query.
     * @throws MobileServiceLocalStoreException
     */
    public JsonElement executeQuery(Query query) throws MobileServiceLocalStoreException;

    /**
     * Executes the specified query and ignores the results.
     *
     * @param query
     *            The query to execute.
     * @throws MobileServiceLocalStoreException
     */
    public void execute(Query query) throws MobileServiceLocalStoreException;

    /**
     * Clears all tables in the local store
     *
     * @throws MobileServiceLocalStoreException
     */
    public void clear() throws MobileServiceLocalStoreException;

}
