package viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the viewer library's OpenGL surface: a plain view that holds the model and shows its
 * title and counts as text (no 3-D rendering).
 */
public class ModelSurfaceView extends View {
    private final Model model;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ModelSurfaceView(Context context, Model model) {
        super(context);
        this.model = model;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.DKGRAY);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
        setContentDescription(model.getTitle() + ": " + model.getFaceCount() + " faces, " + model.getVertexCount() + " vertices");
    }

    /** Pauses rendering with the activity; the stand-in has none to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(String.valueOf(getContentDescription()), 16, 48, paint);
    }
}
