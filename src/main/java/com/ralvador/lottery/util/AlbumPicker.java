package com.ralvador.lottery.util;

import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * 从相册选图: 给出选图的 Intent, 并备好选中图片在应用目录里的副本路径.
 */
public class AlbumPicker {

    private String name;

    private String fileName;

    /** 备好 dir 下的新文件名, 返回选择 type 类型图片的 Intent. */
    public Intent setIntent(String dir, String type) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        name = System.currentTimeMillis() + ".jpg";
        fileName = new File(folder, name).getAbsolutePath();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, type);
        return intent;
    }

    /** 副本的文件名. */
    public String getName() {
        return name;
    }

    /** 副本的完整路径. */
    public String getFileName() {
        return fileName;
    }
}
