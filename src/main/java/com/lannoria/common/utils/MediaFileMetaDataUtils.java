/*
 * Builds a small JSONObject describing a local file named by a Uri whose path is a filesystem
 * path: size in kilobytes, a format string, a type constant and, for video, a duration in seconds.
 * Each method catches any exception and returns whatever keys were already put, so a missing file
 * gives an empty object and a failure partway through gives a partial one.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

public class MediaFileMetaDataUtils {

    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_TEXT = "text";

    public static JSONObject getImageMetaData(Context context, Uri uri){
        JSONObject js = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                // Integer division truncates: a 2,047-byte file reports 1 and anything under 1,024
                // bytes reports 0.
                long length = file.length() / 1024;
                js.put("length", length);
                String fullName = file.getName();
                // The text after the last dot becomes the format with its case kept, e.g.
                // "photo.JPG" gives "JPG"; a name with no dot yields the whole name.
                String[] split = fullName.split("\\.");
                js.put("type", TYPE_PICTURE);
                js.put("format", split[split.length - 1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    public static JSONObject getVideoMetaData(Context context, Uri uri) {
        JSONObject js = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // Opens the file and closes it again once the retriever has it.
                    mMediaMetadataRetriever.setDataSource(file.getAbsolutePath());
                    //视频（含音频）的长度（文件大小）
                    long length = new File(uri.getPath()).length();
                    js.put("length", length / 1024);
                    // 视频时间 /1000是损失精度
                    String duration = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Milliseconds become whole seconds, e.g. "61999" gives 61; a missing duration
                    // makes parseLong throw, caught below, so the object keeps only "length".
                    js.put("duration", Long.parseLong(duration) / 1000);
                    //视频格式
                    String[] split = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE).split("/");
                    js.put("format", split[split.length - 1]);
                    js.put("type", TYPE_VIDEO);
                } finally {
                    // release runs even when extraction throws, so the retriever is freed before
                    // the outer catch handles the error.
                    mMediaMetadataRetriever.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * Like getImageMetaData: "length" in kilobytes and the name's extension as "format"; a text
     * file has no duration.
     */
    public static JSONObject getTextMetaData(Context context, Uri uri) {
        JSONObject js = new JSONObject();
        try {
            File file = new File(uri.getPath());
            if (file.exists()) {
                long length = new File(uri.getPath()).length();
                js.put("length", length / 1024);
                String[] split = file.getName().split("\\.");
                js.put("format", split[split.length - 1]);
                js.put("type", TYPE_TEXT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return js;
    }
}
