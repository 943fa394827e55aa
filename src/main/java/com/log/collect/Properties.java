/*
 * Holds the per-event context properties written as JSON: client platform, version, device,
 * address, school, stage and session. It does not extend Action. Keys beginning with "$" come
 * straight from the @JsonProperty names, while the others use the capitalised names given. Getters
 * and setters are not auto-detected, so only annotated fields reach the JSON, and null values are
 * dropped.
 */
package com.log.collect;

import java.io.Serializable;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
@JsonSerialize(include = Inclusion.NON_NULL)
public class Properties implements Serializable{

	
	 /**
	  * Primitive boolean, so it defaults to false and, never being null, is written on every
	  * serialisation regardless of NON_NULL.
	  */
	 @JsonProperty("$is_login_id")
	 private boolean IsLoginId;
	 
	 /**
	  * The Java name differs from the JSON key: callers use get/setVersionCode, while the output
	  * carries "$app_version".
	  */
	 @JsonProperty("$app_version")
	 private String VersionCode;

	 @JsonProperty("$os")
	 private String OS;

	 @JsonProperty("$os_version")
	 private String OSVersion;
	 
	 @JsonProperty("$browser")
	 private String Browser;
	 
	 @JsonProperty("$browser_version")
	 private String BrowserVersion;
	 
	 /**
	  * As with the version, the Java name and JSON key differ: Device maps to "$device_id", and
	  * UserIP below maps to "$ip".
	  */
	 @JsonProperty("$device_id")
	 private String Device;
	 
	 @JsonProperty("$ip")
	 private String UserIP;
	 
	 @JsonProperty("AppCode")
	 private String AppCode;
	 
	 @JsonProperty("SchoolID")
	 private UUID SchoolID;
	 
	 @JsonProperty("UserStage")
	 private String UserStage;
	 
	 @JsonProperty("SessionID")
	 private UUID SessionID;
	 
	 private String Clazz;
	 
	 public boolean getIsLoginId() {
		 return IsLoginId;
	 }

	 public void setIsLoginId(boolean IsLoginId) {
		 this.IsLoginId = IsLoginId;
	 }

	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String oSVersion) {
		OSVersion = oSVersion;
	}

	public String getBrowser() {
		return Browser;
	}

	public void setBrowser(String browser) {
		Browser = browser;
	}

	public String getBrowserVersion() {
		return BrowserVersion;
	}

	public void setBrowserVersion(String browserVersion) {
		BrowserVersion = browserVersion;
	}

	public String getDevice() {
		return Device;
	}

	public void setDevice(String device) {
		Device = device;
	}

	public String getUserIP() {
		return UserIP;
	}

	public void setUserIP(String userIP) {
		UserIP = userIP;
	}

	public String getAppCode() {
		return AppCode;
	}

	public void setAppCode(String appCode) {
		AppCode = appCode;
	}

	public UUID getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(UUID schoolID) {
		SchoolID = schoolID;
	}

	public String getUserStage() {
		return UserStage;
	}

	public void setUserStage(String userStage) {
		UserStage = userStage;
	}

	

	public UUID getSessionID() {
		return SessionID;
	}

	public void setSessionID(UUID sessionID) {
		SessionID = sessionID;
	}

	public String getClazz() {
		return Clazz;
	}

	public void setClazz(String clazz) {
		Clazz = clazz;
	}

}
