/*
 * Static helpers that transform, decode and save bitmaps. rotateAndScale builds one Matrix that
 * rotates the source and then stretches it to exactly maxWidth by maxHeight. decodeBitmap reads a
 * file through BitmapFactory. saveBitmap writes a JPEG into a directory, but only while external
 * storage reports mounted.
 */
package com.ralvador.lottery.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

	/**
	 * 对位图进行旋转和缩放操作
	 */
	public static Bitmap rotateAndScale(Bitmap source, float maxWidth,
                                        float maxHeight, int rotateAngle) {
		int width = source.getWidth();
		int height = source.getHeight();

		Matrix matrix = new Matrix();

		// Both scales come from the unrotated size and ignore aspect ratio. Example: a 400x200
		// source with a 100x100 maximum and angle 90 gives scales of 0.25 and 0.5. These are
		// swapped below to 0.5 and 0.25, so the rotated 200x400 image comes out at 100x100.
		float scaleWidht = maxWidth / width;
		float scaleHeight = maxHeight / height;

		if (rotateAngle != 0) {
			matrix.preRotate(rotateAngle);
			// If the rotateAngle is 90 or 270, swap the scales of width and
			// height.
			if (rotateAngle == 90 || rotateAngle == 270) {
				float tmpScale = scaleWidht;
				scaleWidht = scaleHeight;
				scaleHeight = tmpScale;
			}
		}

		// postScale is applied after the rotation, so the swapped scales act on the rotated axes.
		matrix.postScale(scaleWidht, scaleHeight);

		return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
	}

	/**
	 * 将位图文件进行解码为Bitmap对象
	 */
	public static Bitmap decodeBitmap(String filename) {
		Bitmap bitmap = BitmapFactory.decodeFile(filename);
		if (bitmap == null) {
			return null;
		}
		return bitmap;
	}

	/** SD卡是否存在 */
	public static boolean isExternalStorageMounted() {
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * Creates any missing directories and overwrites the target file. If an exception is caught,
	 * the file is deleted. A null bitmap still leaves an empty file behind. Nothing happens when
	 * storage is not mounted.
	 */
	public static void saveBitmap(Bitmap bitmap, String path, String filename,
                                  int quality) {
		if (isExternalStorageMounted()) {

			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			File wallpaperFile = new File(path, filename);
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(wallpaperFile);
				if (bitmap != null) {

					// 将位图以JPEG格式保存
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
						os.flush();
					}
				}

			} catch (FileNotFoundException e) {
				wallpaperFile.delete();
				e.printStackTrace();
			} catch (IOException e) {
				wallpaperFile.delete();
				e.printStackTrace();
			} finally {
				try {
					if (os != null) {
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
