/*
 * Turns each page about the Y axis by -90 degrees per unit of position, hinged on the left edge
 * for positive positions and on the right edge otherwise.
 */
package com.raldaro.nlws.transforms;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
