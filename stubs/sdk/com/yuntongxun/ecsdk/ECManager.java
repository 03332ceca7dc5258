// Stand-in for the Yuntongxun SDK's ECManager, not the real SDK: only the base type of its
// listeners.
package com.yuntongxun.ecsdk;

public interface ECManager {
	interface OnBaseListener {
	}
}
