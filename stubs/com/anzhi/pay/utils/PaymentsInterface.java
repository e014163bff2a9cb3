// Stand-in for the Anzhi market's PaymentsInterface.
package com.anzhi.pay.utils;

public interface PaymentsInterface {
	void onPaymentsBegin();

	void onPaymentsEnd();

	void onPaymentsSuccess(int which, String resCode, float price);

	void onPaymentsFail(int which, String resCode, String resMessage);
}
