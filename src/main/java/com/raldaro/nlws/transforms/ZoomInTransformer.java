/*
 * Scales each page about its center to 1 minus |position| within -1 to 1.
 */
package com.raldaro.nlws.transforms;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        final float scale = (position < 0 ? position + 1f : Math.abs(1f - position));

        view.setScaleX(scale);
        view.setScaleY(scale);

        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);

        // Outside -1 to 1 the page is hidden; inside, alpha is 2 minus scale, e.g. 1 at position
        // 0.
        view.setAlpha((position < -1f || position > 1f) ? 0f : 1f - (scale - 1f));
    }
}
