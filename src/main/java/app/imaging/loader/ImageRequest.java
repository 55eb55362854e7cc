/*
 * Wraps a Picasso RequestCreator. resize and centerCrop change it in place and return this for
 * chaining, and into starts the load.
 */
package app.imaging.loader;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

/**
 * One picture to load: resize, then centerCrop, then into a view.
 */
public class ImageRequest {
    public RequestCreator creator;

    public ImageRequest(RequestCreator creator) {
        this.creator = creator;
    }

    public ImageRequest resize(int width, int height) {
        creator.resize(width, height);
        return this;
    }

    /**
     * Picasso needs a resize before centerCrop, or the load fails.
     */
    public ImageRequest centerCrop() {
        creator.centerCrop();
        return this;
    }

    public void into(ImageView view) {
        creator.into(view);
    }
}
