// Stand-in for the Dianle SDK's offer activity: an empty Activity.
package com.dlnetwork;

import android.app.Activity;

public class DianleOfferActivity extends Activity {
}
