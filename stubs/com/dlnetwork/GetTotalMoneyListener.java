// Stand-in for the Dianle SDK's GetTotalMoneyListener.
package com.dlnetwork;

public interface GetTotalMoneyListener {
	void getTotalMoneySuccessed(String message, long total);

	void getTotalMoneyFailed(String message);
}
