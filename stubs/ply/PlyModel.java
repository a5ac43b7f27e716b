package ply;

import java.io.IOException;
import java.io.InputStream;

import viewer.Model;

/**
 * Stand-in for the viewer library's PLY loader: reads the header's vertex and face element counts;
 * a header comment is the title.
 */
public class PlyModel extends Model {

    public PlyModel(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        boolean first = true;
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\n') {
                if (c != '\r') line.append((char) c);
                continue;
            }
            String t = line.toString().trim();
            line.setLength(0);
            if (first) {
                if (!t.equals("ply")) throw new IOException("Not a PLY file");
                first = false;
            } else if (t.startsWith("element vertex ")) {
                vertexCount = Integer.parseInt(t.substring(15).trim());
            } else if (t.startsWith("element face ")) {
                faceCount = Integer.parseInt(t.substring(13).trim());
            } else if (t.startsWith("comment ") && title == null) {
                title = t.substring(8).trim();
            } else if (t.equals("end_header")) {
                return;
            }
        }
        throw new IOException("PLY header has no end");
    }
}
