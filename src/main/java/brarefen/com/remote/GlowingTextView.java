package brarefen.com.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose label can be given an outer glow: a shadow with no offset drawn round the text.
 */
public class GlowingTextView extends TextView {

	public GlowingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOuterShadow(float radius, float dx, float dy, int color) {
		setShadowLayer(radius, dx, dy, color);
	}

	public void clearOuterShadows() {
		// A radius of 0 removes the shadow layer.
		setShadowLayer(0, 0, 0, 0);
	}
}
