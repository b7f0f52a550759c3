/*
 * Holds two static UI tables: one-character icon strings collected in iconsList, and
 * namesOnButtons, the default text label for each input and function tag from CommandManager.
 * ApplicationContext.initNames copies these labels into preferences only while its init flag is
 * unset. After that, changes here reach only installs whose app data has been cleared.
 */
package brarefen.com.remote;

import java.util.ArrayList;
import java.util.HashMap;

public class IconUtil {
	/**
	 * Each constant is a one-character string, and the codes rise by one per constant in
	 * declaration order. iconsList adds them in that same order, so an icon's list index equals
	 * its offset from the first code; Eject, at offset 0xA, sits at index 10.
	 */
	public static final String z3_Star_Hotel = "\uF100";
	public static final String z4_Star_Hotel = "\uF101";
	public static final String z5_Star_Hotel = "\uF102";
	public static final String Alarm_Clock = "\uF103";
	public static final String Attention = "\uF104";
	public static final String Cancel = "\uF105";
	public static final String Cinnamon_Roll = "\uF106";
	public static final String Clock = "\uF107";
	public static final String Delete = "\uF108";
	public static final String Down = "\uF109";
	public static final String Eject = "\uF10A";
	public static final String End = "\uF10B";
	public static final String Fast_Forward = "\uF10C";
	public static final String Film = "\uF10D";
	public static final String Film_Reel = "\uF10E";
	public static final String Frame = "\uF10F";
	public static final String Home = "\uF110";
	public static final String Left = "\uF111";
	public static final String Lock = "\uF112";
	public static final String Music = "\uF113";
	public static final String Pause = "\uF114";
	public static final String Picture = "\uF115";
	public static final String Play = "\uF116";
	public static final String Rating = "\uF117";
	public static final String Record = "\uF118";
	public static final String Repeat = "\uF119";
	public static final String Rewind = "\uF11A";
	public static final String Right = "\uF11B";
	public static final String Settings = "\uF11C";
	public static final String Shuffle = "\uF11D";
	public static final String Skip_To_Start = "\uF11E";
	public static final String Start = "\uF11F";
	public static final String Stop = "\uF120";
	public static final String Storage = "\uF121";
	public static final String Support = "\uF122";
	public static final String Synchronize = "\uF123";
	public static final String Unlock = "\uF124";
	public static final String Up = "\uF125";
	public static final String Volume_Down = "\uF126";
	public static final String Volume_Up = "\uF127";
	/**
	 * Keys are CommandManager tag strings and values are default labels. It covers all eight tags
	 * that initNames reads; get on any other tag returns null.
	 */
	public static final HashMap<String, String> namesOnButtons = new HashMap<String, String>();

	static {
		// A label may differ from its tag, as HT shows "H.T." and CD1 shows "CD 1". The tag, not
		// the label, keys both this map and the saved preference.
		namesOnButtons.put(CommandManager.BUTTON_MUTE , "MUTE");
		namesOnButtons.put(CommandManager.BUTTON_HT , "H.T.");
		namesOnButtons.put(CommandManager.BUTTON_MAGIC , "MAGIC");
		namesOnButtons.put(CommandManager.BUTTON_CD1 , "CD 1");
		namesOnButtons.put(CommandManager.BUTTON_AV1 , "AV 1");
		namesOnButtons.put(CommandManager.BUTTON_DVD , "DVD");
		namesOnButtons.put(CommandManager.BUTTON_AV2 , "AV 2");
		namesOnButtons.put(CommandManager.BUTTON_CD2 , "CD 2");
	}

	/**
	 * Holds all forty icon constants in declaration order, filled once when the class loads.
	 * Because of the order rule above, positions stay fixed unless a constant is inserted or
	 * reordered.
	 */
	public static final ArrayList<String> iconsList = new ArrayList<String>();

	static {
		iconsList.add(z3_Star_Hotel);
		iconsList.add(z4_Star_Hotel);
		iconsList.add(z5_Star_Hotel);
		iconsList.add(Alarm_Clock);
		iconsList.add(Attention);
		iconsList.add(Cancel);
		iconsList.add(Cinnamon_Roll);
		iconsList.add(Clock);
		iconsList.add(Delete);
		iconsList.add(Down);
		iconsList.add(Eject);
		iconsList.add(End);
		iconsList.add(Fast_Forward);
		iconsList.add(Film);
		iconsList.add(Film_Reel);
		iconsList.add(Frame);
		iconsList.add(Home);
		iconsList.add(Left);
		iconsList.add(Lock);
		iconsList.add(Music);
		iconsList.add(Pause);
		iconsList.add(Picture);
		iconsList.add(Play);
		iconsList.add(Rating);
		iconsList.add(Record);
		iconsList.add(Repeat);
		iconsList.add(Rewind);
		iconsList.add(Right);
		iconsList.add(Settings);
		iconsList.add(Shuffle);
		iconsList.add(Skip_To_Start);
		iconsList.add(Start);
		iconsList.add(Stop);
		iconsList.add(Storage);
		iconsList.add(Support);
		iconsList.add(Synchronize);
		iconsList.add(Unlock);
		iconsList.add(Up);
		iconsList.add(Volume_Down);
		iconsList.add(Volume_Up);

	}
}
