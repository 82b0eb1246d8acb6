// Stand-in for AndBase's AbOnWheelChangedListener: told when a wheel's current item changes.
package com.ab.view.wheel;

public interface AbOnWheelChangedListener {
	void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
