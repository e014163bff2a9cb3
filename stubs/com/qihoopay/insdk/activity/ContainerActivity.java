// Stand-in for the Qihoo 360 SDK's ContainerActivity: an empty Activity.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
