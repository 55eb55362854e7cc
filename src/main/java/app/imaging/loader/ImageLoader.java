/*
 * Wraps a Picasso instance so that callers build loads through ImageRequest. with makes a new
 * wrapper on each call.
 */
package app.imaging.loader;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Loads pictures into image views, through Picasso.
 */
public class ImageLoader {
    public Picasso picasso;

    public ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Picasso.with(context));
    }

    public ImageRequest load(File file) {
        return new ImageRequest(picasso.load(file));
    }
}
