/* Stand-in for the Dropbox SDK's com.dropbox.core.json.JsonReader: reads a value back from its JSON text. */
package com.dropbox.core.json;

public abstract class JsonReader<T> {
    public abstract T readFully(String json) throws JsonReadException;
}
