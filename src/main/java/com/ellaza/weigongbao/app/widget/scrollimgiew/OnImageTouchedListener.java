/*
 * A callback with no arguments that reports an image was touched.
 */
package com.ellaza.weigongbao.app.widget.scrollimgiew;

public interface OnImageTouchedListener {
public void onImageTouched();
}
