/*
 * Wraps the private SharedPreferences file "DeFu_Sysini" to read and write strings, ints, booleans
 * and '#'-joined string arrays. Every setter commits synchronously through one editor created in
 * the constructor.
 */
package com.bradano.defu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtil {
	
	private SharedPreferences sp;
	private Context context;
	private SharedPreferences.Editor editor;
	
	public ShareUtil(Context context){
		this.context = context;
		sp = this.context.getSharedPreferences("DeFu_Sysini", Context.MODE_PRIVATE);
		editor = sp.edit();
		
	}
	public void SetContent(String name,String content){
		editor.putString(name, content);
		editor.commit();
	}
	
	public void SetIntContent(String name,int content){
		editor.putInt(name, content);
		editor.commit();
	}
	
	public void SetStatus(
			String name,
			boolean ishave){
			editor.putBoolean(name, ishave);
			editor.commit();
	}
	
	public boolean GetStatus(String name){
		return sp.getBoolean(name, false);
	}
	
	public String GetContent(String name){
		return sp.getString(name, null);
	}
	
	public int GetIntContent(String name){
		// A missing int key reads as 1, not 0.
		return sp.getInt(name, 1);
	}
	
	public void RemoveContent(String name) {
		editor.remove(name);
		editor.commit();
	}
	
	public void ClearContent() {
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 描述：从preference取出指定的Arrays数组，返回字符串数组，如果key不存在则返回空字符串数组.
	 */		
	public String[] getContentArray(String key){
		final String regularEx = "#";
		// A missing key reads as "", which splits to the one-element array {""}; a stored "a#b#"
		// splits to {"a","b"} because trailing empty strings are dropped.
		return sp.getString(key, "").split(regularEx);
	}
	/**
	 * 描述：保存Arrays到preference中，保存成字符串模式，key相同时变相覆盖，支持null和空数组.
	 */
	public void setContentArray(String key,String[] values) {
		final String regularEx = "#";
		String result = "";
		// A null or empty array writes nothing and leaves any earlier value in place, and a value
		// containing '#' comes back as several elements.
		if (values != null && values.length > 0) {
			for (String value : values) {
				result = result + value;
				result = result + regularEx;
			}
			editor.putString(key, result);
			editor.commit();
		}
	}
}
