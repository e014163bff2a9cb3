/*
 * Callback given the integer price of a successful payment.
 */
package com.alvoria.guessstar.pay;

public interface PaySuccHandler {
	public void onSucc(int price);
}
