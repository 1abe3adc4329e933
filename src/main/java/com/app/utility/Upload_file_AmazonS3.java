package com.app.utility;

import android.content.Context;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Puts files into S3 object storage with a plain HTTP PUT (no AWS SDK here, so poolId goes unused). */
public class Upload_file_AmazonS3 {

    private static final Upload_file_AmazonS3 instance = new Upload_file_AmazonS3();

    public interface Upload_CallBack {
        void sucess(String url);

        void error(String errormsg);
    }

    public static Upload_file_AmazonS3 getInstance(Context context, String poolId) {
        return instance;
    }

    /** HTTP PUT of the file to the bucket's object URL; the callback, on the main thread, gets that URL. */
    public void Upload_data(String bucket, String key, File file, final Upload_CallBack callBack) {
        final String url = "https://s3.amazonaws.com/" + bucket + "/" + key;
        Request request = new Request.Builder().url(OkHttp3Connection.serverUrl(url))
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
        OkHttp3Connection.enqueue(request, new OkHttp3Connection.OkHttp3RequestCallback() {
            @Override
            public void onSuccess(String result) {
                callBack.sucess(url);
            }

            @Override
            public void onError(String error) {
                callBack.error(error);
            }
        });
    }
}
