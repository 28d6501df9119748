/*
 * Lazily built singleton wrapping one Retrofit proxy for an API interface, with Gson converting
 * bodies and an OkHttp client that has a 30-second connect timeout.
 */
package com.cyvator.bluebook.retrofit;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * T is the API interface class.
 */
public class RetrofitNetWork<T> {

    public static RetrofitNetWork mInstance;
    private T apiwork;

    private RetrofitNetWork(Class<T> retrofitServiceClass, String baseUrl) {
        // Read and write timeouts keep OkHttp's defaults.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = httpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)//接口地址
                .addConverterFactory(GsonConverterFactory.create())//使用gson解析
                .client(okHttpClient)
                .build();
        apiwork = retrofit.create(retrofitServiceClass);

    }

    /**
     * Only the first call builds the instance; later calls return it and ignore both arguments, so
     * passing another interface class or base URL has no effect.
     */
    public static <T> RetrofitNetWork getInstance(Class<T> retrofitServiceClass, String baseUrl) {
        if (mInstance == null) {
            synchronized (RetrofitNetWork.class) {
                if (mInstance == null) {
                    mInstance = new RetrofitNetWork(retrofitServiceClass, baseUrl);
                }
            }
        } else {
            Log.i("header","mInstance != null");
        }
        return mInstance;
    }

    public T getApiWork() {
        return apiwork;
    }


}
