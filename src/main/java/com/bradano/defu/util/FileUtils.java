package com.bradano.defu.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述：图片文件工具.
 */
public class FileUtils {

	/** SD 卡 defu 目录下一个新的图片文件（用作拍照的输出） */
	public static File getImageFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "defu");
		dir.mkdirs();
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/** 把图片以 JPEG 保存到 path */
	public static void saveBitmap(String path, Bitmap bitmap) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
