// Stand-in for Apache Tika's ExternalParser (tika-core's has no a(InputStream)): drains the
// stream an external program would write, then closes it.
package org.apache.tika.parser.external;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public final class ExternalParser {
    public static void a(InputStream stream) {
        try (InputStream in = stream) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // Nothing is kept: the stream is read only so that its writer never blocks.
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
