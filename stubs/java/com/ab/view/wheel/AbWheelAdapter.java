// Stand-in for AndBase's AbWheelAdapter: the values an AbWheelView offers.
package com.ab.view.wheel;

public interface AbWheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
