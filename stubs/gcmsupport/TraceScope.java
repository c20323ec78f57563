// A trace section that ends on close.
package gcmsupport;

import android.os.Trace;

public class TraceScope implements AutoCloseable {
    public TraceScope(String name) {
        Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    @Override
    public void close() {
        Trace.endSection();
    }
}
