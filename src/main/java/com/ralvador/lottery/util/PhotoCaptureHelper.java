/*
 * Sends a camera capture to a timestamp-named JPEG and then shrinks that file in place.
 * createCaptureIntent creates the target directory if needed, records the name and path, and
 * returns an image-capture intent that points at that file. Once the camera has written the file,
 * the caller passes the same directory and name to saveScaledImage. That method decodes the image,
 * downsizes wide images, re-saves it and records an AttachmentEntity for getAttachment.
 */
package com.ralvador.lottery.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvador.lottery.entity.AttachmentEntity;

import java.io.File;

public class PhotoCaptureHelper {

	private int captureMode;

	private String directory;

	private String filePath;

	private String fileName;

	private File imageFile;

	Bitmap originalBitmap;

	Bitmap scaledBitmap;

	AttachmentEntity attachment;

	public PhotoCaptureHelper(int captureMode) {
		this.captureMode = captureMode;
	}

	public AttachmentEntity getAttachment() {
		return attachment;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public Intent createCaptureIntent(String dir) {
		directory = dir;
		fileName = Long.toString(System.currentTimeMillis()) + ".jpg";
		// dir is concatenated directly with the name, so it must end with a path separator.
		filePath = dir + fileName;
		if (!new File(dir).exists()) {
			new File(dir).mkdirs();
		}
		imageFile = new File(filePath);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
		return intent;
	}

	public Bitmap saveScaledImage(String dir, String fileName) {
		int maxSize = 300;
		originalBitmap = BitmapFactory.decodeFile(dir + fileName);
		if (originalBitmap.getWidth() > maxSize) {
			// The factor is width / 300, applied to both sides; a 1200x900 photo gives 4 and
			// becomes 300x225. Images 300 pixels wide or narrower are saved as decoded.
			float scale = originalBitmap.getWidth() / (float) maxSize;
			scaledBitmap = BitmapUtils.rotateAndScale(originalBitmap, originalBitmap.getWidth() / scale,
					originalBitmap.getHeight() / scale, 0);
		} else {
			scaledBitmap = originalBitmap;
		}
		// Saved under the same directory and name it was read from, with 100 as the quality
		// argument.
		BitmapUtils.saveBitmap(scaledBitmap, dir, fileName, 100);
		attachment = new AttachmentEntity();
		attachment.setName(fileName);
		attachment.setUrl(dir + fileName);
		return scaledBitmap;
	}
}
