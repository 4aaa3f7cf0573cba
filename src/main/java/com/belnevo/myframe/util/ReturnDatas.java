/*
 * Holds the status of a server reply. With no setter, only reflective parsing fills it.
 */
package com.belnevo.myframe.util;

/**
 * 服务器返回的数据
 */
public class ReturnDatas {

	private String status;

	public String getStatus() {
		return status;
	}
}
