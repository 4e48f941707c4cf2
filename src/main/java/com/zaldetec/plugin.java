/*
 * Runs imgUtil.imageSplice only for "imageSplice,path1,path2,outPath,type" with exactly five
 * comma-separated fields; null or any other input returns "".
 */
package com.zaldetec;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("SdCardPath")
public class plugin {
	public static String Main(Context mContext,String msg){	
		
		if (msg==null){
			return "";
		}
		
		String[] msgV = msg.split(",");
		String result = "";
		
		
		if ((msgV.length>0)&&(msgV[0].equals("imageSplice"))&&(msgV.length==5)){
			result = imgUtil.imageSplice(msgV[1], msgV[2], msgV[3], Integer.parseInt(msgV[4]));
		}
		return result;
	}
}
