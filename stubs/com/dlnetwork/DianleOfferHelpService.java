// Stand-in for the Dianle SDK's helper service: does nothing.
package com.dlnetwork;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DianleOfferHelpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
