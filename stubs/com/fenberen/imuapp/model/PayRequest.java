/* Stand-in for the music SDK's pay order bean, handed to WebViewActivity as the "payRequest" extra. */
package com.fenberen.imuapp.model;

import java.io.Serializable;

/**
 * Serializable order bean whose constructor sets only order id, amount and mobile number, so every
 * other getter, including getIdentifiedData, answers null.
 */
public class PayRequest implements Serializable {
	private String songId;
	private String songDescription;
	private String consumedAmount;
	private String productQuantity;
	private String subProduct;
	private String cpId;
	private String orderId;
	private String timestamp;
	private String productId;
	private String portType;
	private String subPortType;
	private String mobileNum;
	private String operate;
	private String sig;
	private IdentifiedData identifiedData;

	public PayRequest(String orderId, String consumedAmount, String mobileNum) {
		this.orderId = orderId;
		this.consumedAmount = consumedAmount;
		this.mobileNum = mobileNum;
	}

	public String getSongId() { return songId; }
	public String getSongDescription() { return songDescription; }
	public String getConsumedAmount() { return consumedAmount; }
	public String getProductQuantity() { return productQuantity; }
	public String getSubProduct() { return subProduct; }
	public String getCpId() { return cpId; }
	public String getOrderId() { return orderId; }
	public String getTimestamp() { return timestamp; }
	public String getProductId() { return productId; }
	public String getPortType() { return portType; }
	public String getSubPortType() { return subPortType; }
	public String getMobileNum() { return mobileNum; }
	public String getOperate() { return operate; }
	public String getSig() { return sig; }
	public IdentifiedData getIdentifiedData() { return identifiedData; }
}
