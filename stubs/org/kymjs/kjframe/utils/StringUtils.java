// Stand-in for KJFrame's StringUtils: emptiness and e-mail checks.
package org.kymjs.kjframe.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(CharSequence input) {
		return input == null || input.toString().trim().length() == 0;
	}

	public static boolean isEmail(CharSequence email) {
		return !isEmpty(email) && EMAIL.matcher(email).matches();
	}
}
