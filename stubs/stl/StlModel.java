package stl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import viewer.Model;

/**
 * Stand-in for the viewer library's STL loader: reads a binary or an ASCII STL file and counts its
 * triangles.
 */
public class StlModel extends Model {

    public StlModel(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        byte[] data = buffer.toByteArray();
        if (data.length >= 84) {
            long triangles = ByteBuffer.wrap(data, 80, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
            if (84 + 50 * triangles == data.length) {
                title = new String(data, 0, 80, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
                if (title.startsWith("solid")) title = title.substring(5).trim();
                faceCount = (int) triangles;
                vertexCount = faceCount * 3;
                return;
            }
        }
        String text = new String(data, StandardCharsets.US_ASCII);
        if (!text.trim().startsWith("solid")) throw new IOException("Not an STL file");
        for (String line : text.split("\r?\n")) {
            String t = line.trim();
            if (t.startsWith("solid")) title = t.substring(5).trim();
            else if (t.startsWith("facet")) faceCount++;
            else if (t.startsWith("vertex")) vertexCount++;
        }
    }
}
