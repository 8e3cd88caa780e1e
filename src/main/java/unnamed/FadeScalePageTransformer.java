/*
 * Keeps pages that enter from the right in place and fades them in, instead of letting them slide.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeScalePageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		
		// Pages more than one page width to the left are hidden; the current page and the page to
		// its left show at full opacity, unshifted and unscaled.
		if (position < -1) {
			 view.setAlpha(0);

	        } else if (position <= 0) { 
	            view.setAlpha(1);
	            view.setTranslationX(0);
	            view.setScaleX(1);
	            view.setScaleY(1);
	        } else if (position <= 1) {
	            // At position 0.5, alpha is 0.5 and translationX is -0.5 times the width, which
	            // cancels the pager's offset so the page stays put. scaleFactor works out to 1 for
	            // any position, because its varying term is multiplied by 0.
	            view.setAlpha(1 - position);
	            view.setTranslationX(pageWidth * -position);
	            float scaleFactor = (1 - Math.abs(position)) * 0.0f + 1.0f;
	            view.setScaleX(scaleFactor);
	            view.setScaleY(scaleFactor);
	        } else {
	            view.setAlpha(0);
	        }
	}
}
