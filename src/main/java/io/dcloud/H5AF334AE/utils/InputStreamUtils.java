/*
 * Copies the stream through a 4 KB buffer into memory and decodes the collected bytes into a
 * single string.
 */
package io.dcloud.H5AF334AE.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamUtils {

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String InputStreamTOString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after every byte is read keeps a UTF-8 character that was split across
            // two reads intact.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
