/*
 * Empty subclass of the Dianle offer help service, registered with Dianle by name in
 * CGStartActivity.
 */
package com.alvoria.guessstar.activity;

import com.dlnetwork.DianleOfferHelpService;

public class DianleService extends DianleOfferHelpService{

	public DianleService() {
	}

}
