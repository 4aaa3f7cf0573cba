/*
 * Holds one update record: version name, version code, download URL and description.
 */
package com.belnevo.myframe.model;

@SuppressWarnings("all")
public class UpdataInfo {
	public String versionName;
	public int versionCode;
	public String downloadUrl;
	public String description;
}
