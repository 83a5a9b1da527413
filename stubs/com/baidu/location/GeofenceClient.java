/* Stand-in for the Baidu location SDK, written for this project: the app only creates it. */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
