/*
 * Stand-in for the cloud upload library's com.cloud.upload.core.ResumableUploader (a resumable
 * cloud-storage uploader that cannot be had here): a small working replacement that sends the
 * whole file in one HTTP PUT (HttpURLConnection) to the upload URL its caller was given, with the
 * Date and Authorization headers that came with that URL. It streams the file in
 * com.quanedex.transfer.config.AppConfig.BLOCK_SIZE pieces, reporting progress after each, and
 * starts over up to AppConfig.RETRY_COUNT more times when the transfer fails; an interrupted
 * upload is not resumed from where it stopped. Runs on its own thread; the ProgressListener and
 * ResultCallback are called on the main thread (com.quanedex.transfer.util.ThreadUtils).
 */
package com.cloud.upload.core;

import com.quanedex.transfer.callback.ProgressListener;
import com.quanedex.transfer.callback.ResultCallback;
import com.quanedex.transfer.config.AppConfig;
import com.quanedex.transfer.util.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ResumableUploader {

    private final String uploadUrl;
    private final String date;
    private final String authorization;
    /** Read timeout in seconds. */
    private int timeoutSeconds = AppConfig.READ_TIMEOUT;
    private ProgressListener progressListener;

    /** uploadUrl: where the file goes; date and authorization: the signed headers for it. */
    public ResumableUploader(String uploadUrl, String date, String authorization) {
        this.uploadUrl = uploadUrl;
        this.date = date;
        this.authorization = authorization;
    }

    /** How long (seconds) to wait for the server while sending and for its reply. */
    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Uploads file on a new thread; params are sent as extra request headers (may be null).
     * callback gets (true, server reply) on a 2xx answer, else (false, the error).
     */
    public void upload(final File file, final Map<String, String> params, final ResultCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                String reply = null;
                for (int attempt = 0; attempt <= AppConfig.RETRY_COUNT; attempt++) {
                    try {
                        reply = put(file, params);
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e.getMessage() == null ? e.toString() : e.getMessage();
                    }
                }
                final boolean success = error == null;
                final String message = success ? reply : error;
                if (callback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(success, message);
                        }
                    });
                }
            }
        }, "ResumableUploader");
        thread.start();
    }

    /** One PUT of the whole file; returns the server's reply, throws on a failure or non-2xx answer. */
    private String put(File file, Map<String, String> params) throws IOException {
        final long total = file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
        try {
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setConnectTimeout(AppConfig.CONNECT_TIMEOUT * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setFixedLengthStreamingMode(total);
            if (date != null) {
                connection.setRequestProperty("Date", date);
            }
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] block = new byte[AppConfig.BLOCK_SIZE];
                long sent = 0;
                int read;
                while ((read = in.read(block)) != -1) {
                    out.write(block, 0, read);
                    sent += read;
                    reportProgress(sent, total);
                }
                out.flush();
            }
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            if (!ok) {
                throw new IOException("HTTP " + code + (body.isEmpty() ? "" : ": " + body));
            }
            return body;
        } finally {
            connection.disconnect();
        }
    }

    private void reportProgress(final long sent, final long total) {
        final ProgressListener listener = progressListener;
        if (listener != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(sent, total);
                }
            });
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
