/*
 * Serializes Action objects to JSON lines and hands them to a native library for output. Init sets
 * the mapper's timestamp format and starts the native side, SetHeader stores one Action whose
 * header fields are copied into every later record, and Write builds each line and passes it on.
 * The header reference is shared across threads and guarded by _mutex.
 */
package com.log.collect;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.map.ObjectMapper;

class LogCollect
{
	static {
		// The native methods below only link once this library is loaded; if it cannot be found,
		// loading the class fails.
		System.loadLibrary("LogCollect");
	}
	
	private static Object _mutex = new Object();
	public static boolean Init(String pathname, String prefix, String postfix)
	{
		// Only Init sets this format, so records serialized before it runs use the mapper's
		// default date handling.
		_mapper.setDateFormat(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS"));
		return NInit(pathname, prefix, postfix);
	}
	public static void Fini()
	{
		NFini();
	}
	// Copies the shared header fields into the action and serializes it as JSON.
	public static String ToString(Action action)
	{
		// Holding the lock keeps a concurrent SetHeader from swapping the header midway, so all
		// twelve copied fields come from one header object.
		synchronized (_mutex) {
			action.setSchoolID(_action.getSchoolID());
			action.setUserID(_action.getUserID());
			action.setUserStage(_action.getUserStage());
			action.setSessionID(_action.getSessionID());             
			action.setAppCode(_action.getAppCode());
			action.setVersionCode(_action.getVersionCode());
			action.setDevice(_action.getDevice());
			action.setOS(_action.getOS());
			action.setOSVersion(_action.getOSVersion());
			action.setBrowser(_action.getBrowser());
			action.setBrowserVersion(_action.getBrowserVersion());
			action.setUserIP(_action.getUserIP());
		}
		action.setCurrentTime(new Date());
		String s = "";
		try {
			s = _mapper.writeValueAsString(action);
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return s;
	}
	public static void Write(Action action)
	{
		String s = ToString(action);
		// Capacity is the JSON length plus 100 spare characters; a 200-character record gets 300,
		// ample for the single newline.
		StringBuilder builder = new StringBuilder(s.length() + 100);
		builder.append(s).append("\n");
		NWrite(builder.toString());
	}
	public static void SetHeader(Action action)
	{
		synchronized (_mutex) {
			// The header is kept by reference, not copied, so later changes to the passed object
			// show up in records written afterwards.
			_action = action;
		}
	}
	
	private static native boolean NInit(String pathname, String prefix, String postfix);
	private static native void NFini();
	private static native void NWrite(String s);
	
	/**
	 * Starts as a freshly constructed Action, which ToString copies from until SetHeader is
	 * called.
	 */
	private static Action _action = new Action();
	private static ObjectMapper _mapper = new ObjectMapper();
}
