package chat.sasl;

import android.util.Log;

import java.io.Reader;
import java.io.Writer;

import org.b.a.c_2;
import org.b.a.h;
import org.b.a.l;
import org.b.a.a.b_2;
import org.b.a.g.c;
import org.b.a.g.d;
import org.b.a.g.i;
import org.b.a.g.j;

/**
 * Keeps the reader and writer wrapped so the same filters stay attached when either stream is
 * swapped.
 */
public class SessionWrapper implements b_2 {

    public static boolean loggingEnabled = false;

    private Reader reader;
    private Writer writer;
    private org.b.a.g.h readerFilter;
    private j writerFilter;
    private l config;
    private c_2 connection;
    private h credentials;

    @Override
    public final Reader a() {
        return reader;
    }

    @Override
    public final Reader a(Reader r) {
        // Detach the filter from the current reader and attach it to the new one
        if (reader instanceof c) {
            ((c) reader).b(readerFilter);
        }
        // A null or unwrapped current reader has no filter to detach, so the new wrapper is still built.
        c filteredReader = new c(r);
        filteredReader.a(readerFilter);

        reader = filteredReader;
        return reader;
    }

    @Override
    public final Writer a(Writer w) {
        // Detach the filter from the current writer and attach it to the new one
        if (writer instanceof d) {
            ((d) writer).b(writerFilter);
        }
        // Same rule as the reader: only a current d wrapper has a filter to detach.
        d filteredWriter = new d(w);
        filteredWriter.a(writerFilter);

        writer = filteredWriter;
        return writer;
    }

    @Override
    public final void a(String s) {
        // When i.a(s) is empty, the part before "@" is left out of the log line.
        boolean isEmpty = "".equals(i.a(s));

        StringBuilder sb = new StringBuilder("User logged (");
        sb.append(connection.hashCode()).append("): ");
        sb.append(isEmpty ? "" : i.d(s)).append("@");
        sb.append(connection.b()).append(":");
        sb.append(connection.d()).append("/").append(i.c(s));

        Log.d("SMACK", sb.toString());

        // The log line is written before connection.a(credentials) runs.
        connection.a(credentials);
    }

    @Override
    public final Writer b() {
        return writer;
    }

    @Override
    public final l c() {
        return config;
    }

}
