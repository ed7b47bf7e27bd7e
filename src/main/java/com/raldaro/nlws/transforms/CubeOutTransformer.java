/*
 * Turns each page about the Y axis by 90 degrees per unit of position, hinged at mid-height on the
 * right edge for negative positions and on the left edge otherwise; -0.5 gives -45.
 */
package com.raldaro.nlws.transforms;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
