/*
 * Sends infrared commands through the platform ConsumerIrManager. Each command is a fixed int
 * array of alternating on and off durations, counted in carrier cycles at frec. codesMapping links
 * button tag strings to those arrays, and repeatableCodes lists the tags of five source-selector
 * buttons. sendCode takes an array, gets the IR service through initManager on first use, rescales
 * every entry to microseconds and transmits it one or more times. All state is static and built in
 * static blocks, so the tables exist as soon as the class loads.
 */
package brarefen.com.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;

public class CommandManager {
	/**
	 * Carrier frequency in hertz. transmit uses it as the carrier, and sendCode divides by it to
	 * turn cycle counts into microseconds, so changing it changes the timing of every pattern.
	 */
	public static int frec = 38216;
	/**
	 * sendCode fills this through initManager on its first call and reuses it for every later
	 * send.
	 */
	private static ConsumerIrManager irManager;
	/**
	 * Maps tag strings to the arrays below. get on a tag that was never put returns null. The map
	 * stores the same array references, so changing an element through the map changes the field
	 * as well.
	 */
	public static HashMap<String, int[]> codesMapping = new HashMap<String, int[]>();

	/**
	 * Tags for power and the five navigation buttons. The first static block keys them to
	 * AMP_POWER and the balance patterns.
	 */
	public static String BUTTON_TAG_POWER = "POWER";
	public static String BUTTON_TAG_ARROW_UP = "ARROW_UP";
	public static String BUTTON_TAG_ARROW_DOWN = "ARROW_DOWN";
	public static String BUTTON_TAG_ARROW_LEFT = "ARROW_LEFT";
	public static String BUTTON_TAG_ARROW_RIGHT = "ARROW_RIGHT";
	public static String BUTTON_TAG_ARROW_CENTER = "ARROW_CENTER";


	/**
	 * Tags for the input and function buttons. They also serve as the SharedPreferences keys under
	 * which ApplicationContext.initNames saves button labels.
	 */
	public static String BUTTON_CD1 = "CD1";
	public static String BUTTON_AV1 = "AV1";
	public static String BUTTON_DVD = "DVD";
	public static String BUTTON_AV2 = "AV2";
	public static String BUTTON_CD2 = "CD2";

	public static String BUTTON_MAGIC = "MAGIC";
	public static String BUTTON_HT = "HT";
	public static String BUTTON_MUTE = "MUTE";


	public static String PREFFS_BUTTONS = "PREFFS_BUTTONS_";

	/**
	 * Even indexes are on periods and odd indexes off periods, as transmit expects. Values are
	 * carrier cycles, which sendCode converts to microseconds, so each 23 here becomes 601.
	 */
	public static int[] AMP_POWER = { 91, 23, 45, 23, 23, 23, 23, 23, 23, 23,
			45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1003,
			91, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 23, 1003, 91, 23, 45, 23, 23, 23, 23,
			23, 23, 23, 45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23,
			23, 1261, 23

	};

	public static int[] CD_POWER = { 91, 24, 44, 23, 23, 23, 23, 23, 23, 23,
			45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1004,
			91, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 23, 1004, 91, 23, 45, 23, 23, 23, 23,
			23, 23, 23, 45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23,
			23, 1263, 23, 23 };

	public static int[] HT = { 91, 23, 45, 23, 45, 24, 22, 23, 45, 23, 23, 23,
			23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 982, 91, 23,
			45, 23, 45, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 24, 22,
			23, 23, 23, 23, 23, 23, 982, 91, 23, 45, 23, 45, 23, 23, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1263, 45, 23 };

	public static int[] AV1 = { 91, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1026, 91,
			23, 23, 23, 45, 23, 23, 24, 22, 23, 23, 23, 23, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1026, 91, 23, 23, 23, 45, 23, 23, 23,
			23, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1261, 23 };

	public static int[] DVD = { 91, 23, 45, 23, 45, 23, 23, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1003, 91,
			23, 45, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 45, 25,
			21, 23, 23, 23, 23, 23, 23, 1261, 23 };

	public static int[] CD2 = { 91, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1026, 91,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1261, 23 };

	public static int[] AV2 = { 91, 23, 45, 23, 23, 23, 45, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 45, 24, 22, 23, 23, 23, 23, 23, 23, 1004, 91,
			23, 45, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 24, 44, 23,
			23, 23, 23, 23, 23, 23, 23, 1004, 91, 23, 45, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1004

	};

	public static int[] CD1 = { 91, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1026, 91,
			23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1026, 91, 23, 45, 23, 23, 23, 23, 23,
			23, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1261, 23 };

	public static int[] Magic = { 91, 23, 45, 23, 23, 23, 23, 23, 45, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1004, 91,
			23, 45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1004, 91, 23, 45, 23, 23, 23, 23, 23,
			45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1261, 45 };

	public static int[] MUTE = { 91, 23, 23, 23, 23, 23, 23, 24, 22, 23, 45,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1028, 91,
			23, 23, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 24, 22, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1028, 91, 23, 23, 23, 23, 23, 23, 23,
			23, 23, 45, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1263, 23, 23 };

	public static int[] bal_up = { 91, 23, 23, 23, 23, 23, 45, 23, 45, 23, 23,
			23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1003, 91,
			23, 23, 23, 23, 23, 45, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 23, 1003, 91, 23, 23, 23, 23, 23, 45, 23,
			45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1261, 45, 23 };

	public static int[] bal_down = { 91, 23, 45, 23, 45, 23, 45, 23, 45, 23,
			23, 23, 23, 24, 22, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 960,
			91, 23, 45, 23, 45, 23, 45, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 23, 1263

	};

	public static int[] bal_left = { 91, 23, 45, 23, 23, 23, 45, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 982,
			91, 23, 45, 23, 23, 23, 45, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 23, 982, 91, 23, 45, 23, 23, 23, 45,
			23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23,
			23, 1263, 45

	};

	public static int[] bal_right = { 91, 23, 23, 23, 45, 23, 23, 23, 45, 23,
			23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23, 1004,
			91, 23, 23, 23, 45, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 45,
			23, 23, 25, 21, 23, 23, 23, 23, 1004, 91, 23, 23, 23, 45, 23, 23,
			23, 45, 23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23,
			23, 1261, 45 };

	public static int[] balance_middle = { 91, 23, 23, 23, 45, 23, 45, 23, 45,
			23, 23, 23, 23, 23, 23, 23, 45, 23, 23, 23, 23, 23, 23, 23, 23,
			1263, 45 };

	/**
	 * None of the arrays from here to eject, nor CD_POWER, is put into codesMapping. They reach
	 * sendCode only when the array itself is passed in.
	 */
	public static int[] rewind = { 30, 34, 68, 68, 68, 68, 68, 34, 33, 68, 68,
			34, 33, 34, 33, 34, 33, 68, 33, 832, 33, 34, 68, 68, 68, 68, 68,
			34, 33, 68, 68, 34, 33, 34, 33, 34, 33, 68, 33, 1263, 68

	};

	public static int[] ffwd = { 1211, 1207, 8, 34, 33, 34, 33, 34, 68, 69,
			66, 34, 33, 69, 67, 34, 33, 34, 33, 34, 33, 34, 33, 944, 33, 34,
			33, 34, 33, 34, 68, 69, 66, 34, 33, 68, 68, 34, 33, 34, 33, 34, 33,
			34, 33, 1263, 33

	};

	public static int[] prev_track = { 38500, 1208, 1185, 8, 34, 68, 68, 68,
			69, 66, 34, 33, 69, 24, 84, 2, 34, 68, 34, 33, 69, 66, 786, 33, 34,
			68, 69, 66, 69, 66, 34, 33, 68, 33, 34, 67, 34, 33, 69, 66, 1263,
			33

	};

	public static int[] next_track = { 38500, 1211, 1182, 8, 34, 33, 34, 33,
			34, 68, 68, 68, 34, 33, 68, 33, 34, 68, 69, 66, 34, 33, 944, 33,
			34, 33, 34, 33, 34, 68, 69, 66, 34, 33, 69, 32, 34, 68, 68, 68, 34,
			33, 1263, 33

	};

	public static int[] play = { 38500, 1243, 1183, 7, 34, 68, 68, 67, 68, 67,
			34, 33, 68, 33, 34, 68, 68, 68, 68, 33, 910, 33, 34, 68, 68, 67,
			68, 68, 34, 33, 68, 33, 34, 67, 68, 68, 69, 32, 1261, 33

	};

	public static int[] pause = { 38500, 1260, 1182, 8, 34, 33, 34, 33, 34,
			68, 68, 67, 34, 33, 68, 33, 34, 68, 34, 33, 34, 33, 34, 33, 864,
			33, 34, 33, 34, 33, 34, 67, 68, 68, 34, 33, 68, 33, 34, 68, 34, 33,
			34, 33, 34, 33, 1261, 33

	};

	public static int[] stop = { 38500, 1211, 1155, 7, 34, 68, 68, 68, 68, 68,
			34, 33, 68, 33, 34, 68, 68, 33, 34, 68, 1261, 7

	};

	public static int[] time = { 38500, 13, 34, 33, 34, 33, 34, 67, 68, 68,
			34, 33, 35, 33, 34, 33, 68, 68, 68, 33, 34, 33, 830, 33, 34, 33,
			34, 33, 34, 68, 68, 68, 34, 33, 35, 33, 34, 33, 68, 68, 68, 33, 34,
			33, 1261, 33

	};

	public static int[] random = { 38500, 22, 34, 33, 34, 33, 34, 68, 68, 68,
			34, 33, 35, 33, 68, 33, 34, 33, 36, 66, 34, 33, 864, 33, 34, 33, 34,
			33, 34, 68, 68, 68, 34, 33, 35, 33, 68, 33, 34, 33, 34, 68, 34, 33,
			1261, 33

	};

	public static int[] repeat = { 38500, 1193, 1154, 8, 34, 68, 68, 67, 68,
			68, 34, 33, 35, 33, 68, 33, 34, 33, 34, 68, 68, 33, 832, 33, 34,
			68, 68, 68, 68, 68, 34, 33, 35, 33, 68, 33, 34, 33, 34, 68, 69, 32,
			1263, 68

	};

	public static int[] scan = { 38500, 6, 34, 33, 34, 33, 34, 68, 68, 68, 34,
			33, 68, 68, 68, 67, 68, 33, 34, 33, 1261, 33

	};

	public static int[] eject = { 38500, 9, 34, 68, 68, 68, 68, 68, 34, 33,
			68, 68, 68, 33, 34, 67, 69, 32, 830, 33, 34, 68, 68, 68, 69, 66, 34,
			33, 69, 67, 69, 32, 34, 68, 69, 32, 1261, 62, 33 };


	static {


		// POWER is keyed to AMP_POWER, not CD_POWER.
		codesMapping.put(BUTTON_TAG_POWER, AMP_POWER);

		codesMapping.put(BUTTON_TAG_ARROW_CENTER, balance_middle);
		codesMapping.put(BUTTON_TAG_ARROW_DOWN, bal_down);
		codesMapping.put(BUTTON_TAG_ARROW_RIGHT, bal_right);
		codesMapping.put(BUTTON_TAG_ARROW_LEFT, bal_left);
		codesMapping.put(BUTTON_TAG_ARROW_UP, bal_up);

		// Each of the eight input and function tags maps to the array of matching name. These are
		// the same tags that key the labels in IconUtil.namesOnButtons.
		codesMapping.put(BUTTON_CD1, CD1);
		codesMapping.put(BUTTON_AV1, AV1);
		codesMapping.put(BUTTON_AV2, AV2);
		codesMapping.put(BUTTON_DVD, DVD);
		codesMapping.put(BUTTON_CD2, CD2);
		codesMapping.put(BUTTON_MAGIC, Magic);
		codesMapping.put(BUTTON_HT, HT);
		codesMapping.put(BUTTON_MUTE, MUTE);
	}


	/**
	 * Holds the AV1, CD1, AV2, CD2 and DVD tags. HT, MAGIC and MUTE are in codesMapping but not in
	 * this list.
	 */
	public static ArrayList<String> repeatableCodes;
	static {
		repeatableCodes = new ArrayList<String>();
		repeatableCodes.add(BUTTON_AV1);
		repeatableCodes.add(BUTTON_CD1);
		repeatableCodes.add(BUTTON_AV2);
		repeatableCodes.add(BUTTON_CD2);
		repeatableCodes.add(BUTTON_DVD);
	}

	/**
	 * Gets the instance through ApplicationContext.getAppContext, so that Application must already
	 * be constructed. The TargetApi annotation marks this KitKat-level call for lint.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void initManager() {
		/*
		 * in kitkat Add a ConsumerIrManager object for applications to use to
		 * control infrared emitters.
		 */
		irManager = (ConsumerIrManager) ApplicationContext.getAppContext()
				.getSystemService(Context.CONSUMER_IR_SERVICE);
	}

	/**
	 * Leaves the input array unchanged and builds a converted copy on every call. A null pattern
	 * throws at pattern.length, which is outside the try block.
	 */
	public static void sendCode(int[] pattern, int repeat) {
		if (irManager == null)
			initManager();
		// convert carrier cycle counts to microseconds
		float conversion = 1000000f / frec;
		// With frec 38216 the factor is 1000000 / 38216, about 26.167 microseconds per cycle.
		// After the int cast truncates, an entry of 91 becomes 2381 and 23 becomes 601.
		int length = pattern.length;
		int[] modfPattern = new int[length];
		for (int i = 0; i < length; i++) {
			modfPattern[i] = (int) (pattern[i] * conversion);
		}
		// A repeat of zero or less still sends once. A repeat of 3 sends the same converted array
		// three times in a row.
		final int repeats = Math.max(1, repeat);
		for (int i = 0; i < repeats; i++) {
			// If one transmit throws, its stack trace is printed and the loop continues with the
			// remaining repeats.
			try {
				irManager.transmit(frec, modfPattern);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
