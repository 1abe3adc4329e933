/*
 * Callback that reports whether the network is available after a connectivity change.
 */
package com.app.utility;

import android.content.Context;

public interface MyNetworkChangeListner {
	void onNetworkStateChanges(Context context,
							   boolean isNetworkAvaible);
}
