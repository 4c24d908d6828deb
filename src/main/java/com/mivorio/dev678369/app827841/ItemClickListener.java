/*
 * Callback that receives the position of the item that was tapped.
 */
package com.mivorio.dev678369.app827841;

public interface ItemClickListener {
	void onItemClick(int position);
}
