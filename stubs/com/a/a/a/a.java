/* Stand-in for the BestPay lite plugin's order bean: it keeps the order message as given. */
package com.a.a.a;

public class a {
	final String order;

	public a(String order) {
		this.order = order;
	}
}
