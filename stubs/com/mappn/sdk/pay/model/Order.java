// Stand-in for the Gfan market's Order: keeps the amount only.
package com.mappn.sdk.pay.model;

public class Order {
	private int money;

	public Order(String payName, String payDesc, int money, String orderNo) {
		this.money = money;
	}

	public int getMoney() {
		return money;
	}
}
