/*
 * Base for page transformers. transformPage resets every view property that subclasses animate
 * before calling onTransform, so each subclass starts from a neutral page.
 */
package com.raldaro.nlws.transforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager 切换动画的基类: 先复位页面, 再交给子类的 onTransform
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

	protected abstract void onTransform(View page, float position);

	@Override
	public void transformPage(View page, float position) {
		onPreTransform(page, position);
		onTransform(page, position);
	}

	/**
	 * true 时页面保持 ViewPager 自身的平移, false 时页面叠在原位
	 */
	protected boolean isPagingEnabled() {
		return false;
	}

	protected void onPreTransform(View page, float position) {
		final float width = page.getWidth();
		page.setRotationX(0);
		page.setRotationY(0);
		page.setRotation(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setPivotX(0);
		page.setPivotY(0);
		page.setTranslationY(0);
		// Unless paging is enabled, the offset cancels the pager's own scroll. With width 1080 and
		// position 0.5, translationX becomes -540, so all pages sit on top of each other.
		page.setTranslationX(isPagingEnabled() ? 0f : -width * position);
		// A page that is one full width or more away from centre is made invisible.
		page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
	}
}
