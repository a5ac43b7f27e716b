/*
 * Reads a stream by delegating to whatever ValueReader a subclass returns from getReader. That
 * reader is fetched again on each readStream call, and errors from either step reach the caller
 * unchanged.
 */
package dbx.client;

import java.io.InputStream;

import errors.ReaderException;
import reading.FormatException;
import reading.InputException;
import reading.ReadException;
import reading.ValueException;
import reading.ValueReader;

public abstract class StreamReaderBase {
    public Object readStream(InputStream stream) throws ReadException, FormatException, ValueException, InputException, ReaderException {
        return this.getReader().read(stream);
    }

    public abstract ValueReader getReader() throws ReadException, FormatException, ValueException, InputException, ReaderException;
}
