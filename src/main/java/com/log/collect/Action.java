/*
 * Common base for logged client events. It holds who acted (school, user, session), where from
 * (IP, app and version codes, device, OS, browser), when, and an Operation label that each
 * subclass constructor fills in. Getter and setter detection is turned off, so Jackson maps only
 * the annotated private fields, under the capitalised names given in @JsonProperty, and skips
 * nulls. Every field is a wrapper or reference type, so a field that was never set stays null and
 * is left out of the output.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonAutoDetect(setterVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
@SuppressWarnings("serial")
public class Action implements Serializable {
	/**
	 * Leaves every field null. Subclasses set Operation, and the caller fills the rest through the
	 * setters before serializing.
	 */
	public Action() {
	}

	@JsonProperty(value = "SchoolID")
	private UUID SchoolID;

	public UUID getSchoolID() {
		return this.SchoolID;
	}

	public void setSchoolID(UUID SchoolID) {
		this.SchoolID = SchoolID;
	}

	@JsonProperty(value = "UserID")
	private Integer UserID;

	public Integer getUserID() {
		return this.UserID;
	}

	public void setUserID(Integer UserID) {
		this.UserID = UserID;
	}

	@JsonProperty(value = "UserIP")
	private String UserIP;

	public String getUserIP() {
		return this.UserIP;
	}

	public void setUserIP(String UserIP) {
		this.UserIP = UserIP;
	}

	@JsonProperty(value = "UserStage")
	private String UserStage;

	public String getUserStage() {
		return this.UserStage;
	}

	public void setUserStage(String UserStage) {
		this.UserStage = UserStage;
	}

	@JsonProperty(value = "SessionID")
	private UUID SessionID;

	public UUID getSessionID() {
		return this.SessionID;
	}

	public void setSessionID(UUID SessionID) {
		this.SessionID = SessionID;
	}

	@JsonProperty(value = "AppCode")
	private String AppCode;

	public String getAppCode() {
		return this.AppCode;
	}

	public void setAppCode(String AppCode) {
		this.AppCode = AppCode;
	}

	@JsonProperty(value = "VersionCode")
	private String VersionCode;

	public String getVersionCode() {
		return this.VersionCode;
	}

	public void setVersionCode(String VersionCode) {
		this.VersionCode = VersionCode;
	}

	@JsonProperty(value = "Device")
	private String Device;

	public String getDevice() {
		return this.Device;
	}

	public void setDevice(String Device) {
		this.Device = Device;
	}

	@JsonProperty(value = "OS")
	private String OS;

	public String getOS() {
		return this.OS;
	}

	public void setOS(String OS) {
		this.OS = OS;
	}

	@JsonProperty(value = "OSVersion")
	private String OSVersion;

	public String getOSVersion() {
		return this.OSVersion;
	}

	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}

	@JsonProperty(value = "Browser")
	private String Browser;

	public String getBrowser() {
		return this.Browser;
	}

	public void setBrowser(String Browser) {
		this.Browser = Browser;
	}

	@JsonProperty(value = "BrowserVersion")
	private String BrowserVersion;

	public String getBrowserVersion() {
		return this.BrowserVersion;
	}

	public void setBrowserVersion(String BrowserVersion) {
		this.BrowserVersion = BrowserVersion;
	}

	/**
	 * Stored as java.util.Date, so its JSON form depends on how the ObjectMapper handles dates,
	 * which this class does not configure.
	 */
	@JsonProperty(value = "CurrentTime")
	private Date CurrentTime;

	public Date getCurrentTime() {
		return this.CurrentTime;
	}

	public void setCurrentTime(Date CurrentTime) {
		this.CurrentTime = CurrentTime;
	}

	/**
	 * Stays null when Action itself is constructed. Subclasses put their own class name here; for
	 * example, new AddBadge() starts with Operation = "AddBadge".
	 */
	@JsonProperty(value = "Operation")
	private String Operation;

	public String getOperation() {
		return this.Operation;
	}

	public void setOperation(String Operation) {
		this.Operation = Operation;
	}
}
