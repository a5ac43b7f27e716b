package obj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import viewer.Model;

/**
 * Stand-in for the viewer library's Wavefront OBJ loader: counts the vertices and faces; the
 * first object or group name is the title.
 */
public class ObjModel extends Model {

    public ObjModel(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            String t = line.trim();
            if (t.startsWith("v ")) vertexCount++;
            else if (t.startsWith("f ")) faceCount++;
            else if ((t.startsWith("o ") || t.startsWith("g ")) && title == null) title = t.substring(2).trim();
        }
        if (vertexCount == 0) throw new IOException("No vertices in OBJ file");
    }
}
