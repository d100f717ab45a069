/*
 * Loads pictures from URLs into image views, on a new background thread for each call, showing a
 * placeholder first. The url is stored as the view's tag; if the view gets a new url before an
 * older download finishes, the older bitmap is dropped when it arrives. loadRounded adds corner
 * clipping and then does the same load.
 */
package cgwz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.pelvolix.king.R;

import java.io.InputStream;
import java.net.URL;

public class ImageLoader {

    public static void load(ImageView imageView, String url) {
        load(imageView, url, R.drawable.def_bg);
    }

    /** Like load, with the corners rounded by radius dp. */
    public static void loadRounded(ImageView imageView, String url, int radius, int placeholderRes) {
        // The radius is converted to pixels once, while the outline reads the view's current size
        // each time it is computed, so it follows resizes.
        float px = DensityUtils.dp2px(imageView.getContext(), radius);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        // Without clip-to-outline, the rounded outline would shape only shadows, not the drawn
        // picture.
        imageView.setClipToOutline(true);
        load(imageView, url, placeholderRes);
    }

    /** Shows the placeholder, then the picture at url once it has been fetched; a failed fetch keeps the placeholder. */
    public static void load(ImageView imageView, String url, int placeholderRes) {
        imageView.setImageResource(placeholderRes);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        imageView.setTag(url);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Decoding runs off the main thread; post hands the bitmap back to the view's
                // thread, where the tag check skips stale results and null bitmaps from failed
                // decodes.
                imageView.post(() -> {
                    if (bitmap != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Logger.log("ImageLoader", url + " " + e);
            }
        }).start();
    }
}
