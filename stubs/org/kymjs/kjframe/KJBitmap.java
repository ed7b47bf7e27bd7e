// Stand-in for KJFrame's KJBitmap: only used as a field type by the app.
package org.kymjs.kjframe;

public class KJBitmap {
}
