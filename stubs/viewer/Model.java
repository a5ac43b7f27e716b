package viewer;

/**
 * Stand-in for the 3-D model viewer library's model: what a loader read from a file (its title and
 * its vertex and face counts). The library itself is not served; written from ModelViewerActivity's
 * calls.
 */
public abstract class Model {
    protected String title;
    protected String fileName;
    protected int vertexCount;
    protected int faceCount;

    /** The title the file gives itself, or else its file name. */
    public String getTitle() {
        return title != null && !title.isEmpty() ? title : fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getVertexCount() {
        return vertexCount;
    }

    public int getFaceCount() {
        return faceCount;
    }
}
