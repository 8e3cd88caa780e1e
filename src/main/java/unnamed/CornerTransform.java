/*
 * A Glide bitmap transformation. transform paints the source through a clamped BitmapShader into a
 * same-size ARGB bitmap, so only the rounded rectangle gets source pixels. getId joins radius,
 * margin and corner type, so Glide caches each setup separately.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Draws the bitmap inset by margin px with corners of radius px rounded: all four, or only the
 * top two.
 */
public class CornerTransform extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public CornerTransform(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of this size is reused when one exists; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Example: a 200x100 source with margin 4 and radius 10 gets a rectangle from (4,4) to
        // (196,96) with 10 px corner arcs. Pixels outside it are not drawn.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        // The second fill uses the same shader, so it paints source pixels rather than a flat
        // colour.
        if (cornerType == CornerType.TOP) {
            // Squares the bottom corners again.
            canvas.drawRect(margin, margin + radius, width - margin, height - margin, paint);
        }
        return result;
    }

    @Override
    public String getId() {
        return "CornerTransform(" + radius + "," + margin + "," + cornerType + ")";
    }
}
