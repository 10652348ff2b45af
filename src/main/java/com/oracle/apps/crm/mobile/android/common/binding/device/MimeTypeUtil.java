package com.oracle.apps.crm.mobile.android.common.binding.device;

import java.util.HashMap;
import java.util.Map;

/**
 * MIME types of the attachment file types, keyed by lower-case extension without the dot.
 */
public class MimeTypeUtil {
    public Map<String, String> mimeTypeMap = new HashMap<String, String>();

    public MimeTypeUtil() {
        mimeTypeMap.put("pdf", "application/pdf");
        mimeTypeMap.put("doc", "application/msword");
        mimeTypeMap.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypeMap.put("xls", "application/vnd.ms-excel");
        mimeTypeMap.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypeMap.put("ppt", "application/vnd.ms-powerpoint");
        mimeTypeMap.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypeMap.put("rtf", "application/rtf");
        mimeTypeMap.put("txt", "text/plain");
        mimeTypeMap.put("csv", "text/csv");
        mimeTypeMap.put("htm", "text/html");
        mimeTypeMap.put("html", "text/html");
        mimeTypeMap.put("xml", "text/xml");
        mimeTypeMap.put("zip", "application/zip");
        mimeTypeMap.put("jpg", "image/jpeg");
        mimeTypeMap.put("jpeg", "image/jpeg");
        mimeTypeMap.put("png", "image/png");
        mimeTypeMap.put("gif", "image/gif");
        mimeTypeMap.put("bmp", "image/bmp");
        mimeTypeMap.put("mp3", "audio/mpeg");
        mimeTypeMap.put("wav", "audio/x-wav");
        mimeTypeMap.put("m4a", "audio/mp4");
        mimeTypeMap.put("amr", "audio/amr");
        mimeTypeMap.put("3gp", "video/3gpp");
        mimeTypeMap.put("mp4", "video/mp4");
    }
}
