/*
 * Shrinks each page uniformly to 1 minus |position|, pivoting on its left edge for negative
 * positions and its right edge otherwise; -0.25 gives 0.75.
 */
package com.raldaro.nlws.transforms;

import android.view.View;

public class ScaleInOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? 0 : page.getWidth());
        page.setPivotY(page.getHeight() / 2.0f);

        float scale = position < 0 ? 1f + position : 1f - position;

        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
