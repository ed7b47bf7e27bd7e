/*
 * Flips each page about its center on the X axis, by -180 degrees per unit of position.
 */
package com.raldaro.nlws.transforms;

import android.view.View;

public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {

        float rotation = -180f * position;
        // Past ±90 degrees, that is beyond 0.5 either way, alpha is 0.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
