/*
 * Puts each of the eight ViewPager page transformers through transformPage on the same laid-out
 * View and compares a nine-value snapshot of the View with a fixed string. The View is shared
 * across every transformer and position and never reset, so a property left over from one call
 * would show up in the next string; the expected strings therefore also check that each transform
 * sets back the properties it does not animate. The order of the cases matters for that reason.
 */
package com.raldaro.nlws;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.raldaro.nlws.transforms.CubeInTransformer;
import com.raldaro.nlws.transforms.CubeOutTransformer;
import com.raldaro.nlws.transforms.FlipVerticalTransformer;
import com.raldaro.nlws.transforms.RotateDownTransformer;
import com.raldaro.nlws.transforms.RotateUpTransformer;
import com.raldaro.nlws.transforms.ScaleInOutTransformer;
import com.raldaro.nlws.transforms.StackTransformer;
import com.raldaro.nlws.transforms.ZoomInTransformer;

import java.text.DecimalFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page transforms, one 200 x 100 page put through each at positions -0.5, 0.5 and 1.5. */
@RunWith(RobolectricTestRunner.class)
public class PageTransformTest {

	/** translationX, rotationX, rotationY, rotation, scaleX, scaleY, pivotX, pivotY, alpha */
	private static String state(View v) {
		// 0.### keeps up to three decimals and drops trailing zeros, so 9.375 stays and 1.0 prints
		// as 1.
		DecimalFormat f = new DecimalFormat("0.###");
		float[] values = { v.getTranslationX(), v.getRotationX(), v.getRotationY(), v.getRotation(), v.getScaleX(),
				v.getScaleY(), v.getPivotX(), v.getPivotY(), v.getAlpha() };
		StringBuilder s = new StringBuilder();
		for (float value : values) {
			// Values are joined by single spaces, with no space before the first.
			s.append(s.length() == 0 ? "" : " ").append(f.format(value));
		}
		return s.toString();
	}

	@Test
	public void eachTransformResetsThePageThenMovesTurnsScalesOrFadesIt() {
		View page = new View(RuntimeEnvironment.getApplication());
		// The width of 200 and height of 100 feed the expected values: StackTransformer at 1.5
		// shifts by -200 x 1.5 = -300, and RotateDownTransformer turns by position x 18.75, so
		// -0.5 gives -9.375 and 1.5 gives 28.125.
		page.layout(0, 0, 200, 100);
		Object[][] cases = {
				{ new CubeInTransformer(), "0 0 45 0 1 1 200 0 1", "0 0 -45 0 1 1 0 0 1", "0 0 -135 0 1 1 0 0 0" },
				{ new FlipVerticalTransformer(), "100 90 0 0 1 1 100 50 1", "-100 -90 0 0 1 1 100 50 1", "-300 -270 0 0 1 1 100 50 0" },
				{ new CubeOutTransformer(), "0 0 -45 0 1 1 200 50 1", "0 0 45 0 1 1 0 50 1", "0 0 135 0 1 1 0 50 0" },
				{ new RotateDownTransformer(), "0 0 0 -9.375 1 1 100 100 1", "0 0 0 9.375 1 1 100 100 1", "0 0 0 28.125 1 1 100 100 0" },
				{ new RotateUpTransformer(), "0 0 0 7.5 1 1 100 0 1", "0 0 0 -7.5 1 1 100 0 1", "0 0 0 -22.5 1 1 100 0 0" },
				{ new ScaleInOutTransformer(), "100 0 0 0 0.5 0.5 0 50 1", "-100 0 0 0 0.5 0.5 200 50 1", "-300 0 0 0 -0.5 -0.5 200 50 0" },
				{ new StackTransformer(), "0 0 0 0 1 1 0 0 1", "-100 0 0 0 1 1 0 0 1", "-300 0 0 0 1 1 0 0 0" },
				{ new ZoomInTransformer(), "100 0 0 0 0.5 0.5 100 50 1.5", "-100 0 0 0 0.5 0.5 100 50 1.5", "-300 0 0 0 0.5 0.5 100 50 0" } };
		// One position left of centre, one right of it, and one past the next page; alpha is 0 in
		// every case at 1.5.
		float[] positions = { -0.5f, 0.5f, 1.5f };
		for (Object[] c : cases) {
			for (int i = 0; i < positions.length; i++) {
				((ViewPager.PageTransformer) c[0]).transformPage(page, positions[i]);
				// The message names the transformer and the position, so a failure points to its
				// case.
				assertEquals(c[0].getClass().getSimpleName() + " at " + positions[i], c[i + 1], state(page));
			}
		}
	}
}
