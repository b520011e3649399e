package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView: an ImageView (the app sets a GifDrawable as
 * its background), inflatable from XML.
 */
public class GifImageView extends ImageView {

	/**
	 * A plain ImageView here. The library's view turns a GIF set in XML into a GifDrawable; this
	 * one does not.
	 */
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
