// Stand-in for the Dianle SDK's SpendMoneyListener.
package com.dlnetwork;

public interface SpendMoneyListener {
	void spendMoneySuccess(long remaining);

	void spendMoneyFailed(String message);
}
