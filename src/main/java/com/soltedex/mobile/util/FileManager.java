/*
 * Reads a whole file into memory and returns it as Base64 text, with null standing for a missing
 * file or a read error.
 */
package com.soltedex.mobile.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileManager {


    /**
     * 传入文件的路径 返回 这个文件对应的 base64 码
     *
     * @param path 文件路径
     * @return base64 码，文件不存在或读取失败时为 null
     */
    public static String getBase64(String path) {
        String base64Code = null;
        FileInputStream fis = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                fis = new FileInputStream(file);
                // The buffer is sized to the file length cast to int, and Base64.DEFAULT inserts
                // line breaks into the encoded text.
                byte[] buffer = new byte[(int) file.length()];
                fis.read(buffer);
                base64Code = Base64.encodeToString(buffer, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whenever it was opened, including after an exception.
            if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return base64Code;
    }

}
