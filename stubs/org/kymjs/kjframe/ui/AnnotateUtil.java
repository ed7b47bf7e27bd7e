// Stand-in for KJFrame's @BindView injection: fills the @BindView fields of the host's runtime class from a root view.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	public static void initBindView(Object host, View root) {
		for (Field field : host.getClass().getDeclaredFields()) {
			BindView bindView = field.getAnnotation(BindView.class);
			if (bindView == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				View view = root.findViewById(bindView.id());
				if (bindView.click()) {
					view.setOnClickListener((View.OnClickListener) host);
				}
				field.set(host, view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
