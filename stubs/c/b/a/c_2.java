package c.b.a;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Stand-in for Glide: with(context).load(path).into(view), decoded scaled down on the spot. */
public class c_2 {
    public static final int THUMBNAIL_SIZE = 256;

    public final Context context;
    public String path;

    public c_2(Context context) {
        this.context = context;
    }

    public static c_2 c(Context context) {
        return new c_2(context);
    }

    public c_2 a(String path) {
        this.path = path;
        return this;
    }

    /**
     * Here the image is decoded on the calling thread, with no cache, while Glide loads it in the
     * background and caches it.
     */
    public void a(ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        view.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }
}
