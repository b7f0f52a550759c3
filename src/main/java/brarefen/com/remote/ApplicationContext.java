/*
 * Keeps the running Application instance in a static field so that plain classes can reach it. It
 * also wraps one private SharedPreferences file with get and put helpers for strings and booleans.
 * initNames uses those helpers to copy each input and function button's default label from
 * IconUtil.namesOnButtons once, then writes a flag so that later launches skip the step.
 */
package brarefen.com.remote;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class ApplicationContext extends Application {

	public static String BRAREFEN_PREFF = "BRAREFEN_PREFF";
	public static String ISINIT_TAG = "isInit";
	public static String ISINIT_VAL = "yes";

	/**
	 * The constructor sets this, and it stays null until the platform creates this Application, so
	 * CommandManager.initManager must not run before that.
	 */
	public static ApplicationContext current;

	public ApplicationContext() {
		current = this;
	}

	public static ApplicationContext getAppContext() {
		return current;
	}

	public static ApplicationContext getInstance() {
		return getAppContext();
	}

	/**
	 * Every helper opens the same file, BRAREFEN_PREFF, in MODE_PRIVATE, and returns the supplied
	 * default when the tag was never stored.
	 */
	public String retrieveStringFromPreff(String tag, String default_val) {
		SharedPreferences remotePreffs = getSharedPreferences(BRAREFEN_PREFF,
				MODE_PRIVATE);
		return remotePreffs.getString(tag, default_val);
	}

	public boolean retrieveBoolFromPreff(String tag, boolean default_val) {
		SharedPreferences remotePreffs = getSharedPreferences(BRAREFEN_PREFF,
				MODE_PRIVATE);
		return remotePreffs.getBoolean(tag, default_val);
	}

	public void putStringToPreff(String tag, String value) {
		SharedPreferences remotePreffs = getSharedPreferences(BRAREFEN_PREFF,
				MODE_PRIVATE);
		SharedPreferences.Editor e = remotePreffs.edit();
		e.putString(tag,value);
		// commit blocks until the write finishes, so the value is on disk once this method
		// returns.
		e.commit();
	}

	public void putBoolToPreff(String tag, boolean value) {
		SharedPreferences remotePreffs = getSharedPreferences(BRAREFEN_PREFF,
				MODE_PRIVATE);
		SharedPreferences.Editor e = remotePreffs.edit();
		e.putBoolean(tag,value);
		e.commit();
	}

	/**
	 * Stores the default button names on first run.
	 */
	public void initNames(){
		// A tag that was never written comes back as the supplied default, so the block runs only
		// while ISINIT_TAG is missing.
		String isInit = retrieveStringFromPreff(ISINIT_TAG , "");
		if(isInit.equals("")){
			Log.d("BRAREFEN" , "INIT NAMES");
			putStringToPreff(CommandManager.BUTTON_MUTE, IconUtil.namesOnButtons.get(CommandManager.BUTTON_MUTE));
			putStringToPreff(CommandManager.BUTTON_HT, IconUtil.namesOnButtons.get(CommandManager.BUTTON_HT));
			putStringToPreff(CommandManager.BUTTON_MAGIC, IconUtil.namesOnButtons.get(CommandManager.BUTTON_MAGIC));
			putStringToPreff(CommandManager.BUTTON_CD1, IconUtil.namesOnButtons.get(CommandManager.BUTTON_CD1));
			putStringToPreff(CommandManager.BUTTON_AV1, IconUtil.namesOnButtons.get(CommandManager.BUTTON_AV1));
			putStringToPreff(CommandManager.BUTTON_DVD, IconUtil.namesOnButtons.get(CommandManager.BUTTON_DVD));
			putStringToPreff(CommandManager.BUTTON_AV2, IconUtil.namesOnButtons.get(CommandManager.BUTTON_AV2));
			putStringToPreff(CommandManager.BUTTON_CD2, IconUtil.namesOnButtons.get(CommandManager.BUTTON_CD2));
			// The flag is written after all eight labels, so if a run stops before this line,
			// every label is written again on the next launch.
			putStringToPreff(ISINIT_TAG , ISINIT_VAL);
		}
	}

}
