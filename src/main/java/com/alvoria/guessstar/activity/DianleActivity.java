/*
 * Empty subclass of the Dianle offer activity, registered with Dianle by name in CGStartActivity.
 */
package com.alvoria.guessstar.activity;

import com.dlnetwork.DianleOfferActivity;

public class DianleActivity extends DianleOfferActivity{

	public DianleActivity() {
	}

}
