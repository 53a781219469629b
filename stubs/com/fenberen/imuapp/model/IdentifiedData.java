/* Stand-in for the music SDK's user identification bean inside PayRequest (IMSI and its type). */
package com.fenberen.imuapp.model;

import java.io.Serializable;

public class IdentifiedData implements Serializable {
	private String data;
	private int dataType;

	public String getData() { return data; }
	public int getDataType() { return dataType; }
}
