package com.ixvotec.base.util;

public interface GifIconInterface {
	/**
	 * Called when the icon is clicked
	 */
	abstract public void OnClick();
}
