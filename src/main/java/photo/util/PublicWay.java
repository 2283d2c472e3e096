/*
 * Holds app-wide static state: a shared activity list and a selection limit.
 */
package photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

 /**
 * 应用公共变量
 */
public class PublicWay {
	/**
	 * A plain, unsynchronized ArrayList shared by every caller.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	
	public static int num = 6;//每次最多选择图片数

}
