/*
 * Stores any Serializable object in the private "weigongbao" preferences file by Java-serializing
 * it, Base64-encoding the bytes and saving the text under the key, and reads it back by reversing
 * those steps. Failures are printed and swallowed: a failed write leaves the old value, and a
 * failed read returns null.
 */
package com.ellaza.weigongbao.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtil {
	private static final String FILE_NAME = "weigongbao";

	/**
	 * 保存对象（需实现Serializable），对象为null时删除该key
	 */
	public static void setObjectToShare(Context context, Object object, String key) {
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (object == null) {
			editor.remove(key);
			// commit writes synchronously, so the removal is on disk before the method returns.
			editor.commit();
			return;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			oos.close();
			// DEFAULT may wrap the text with line breaks; the read side decodes with the same
			// flag.
			String objectStr = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			editor.putString(key, objectStr);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取保存的对象，没有时返回null
	 */
	public static Object getObjectFromShare(Context context, String key) {
		SharedPreferences share = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// A missing key falls back to the empty string, which the emptiness check turns into null.
		String objectStr = share.getString(key, "");
		if (TextUtil.isEmpty(objectStr)) {
			return null;
		}
		try {
			byte[] buffer = Base64.decode(objectStr, Base64.DEFAULT);
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(buffer));
			// The caller casts the result, so the stored class must still be loadable and
			// compatible.
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
