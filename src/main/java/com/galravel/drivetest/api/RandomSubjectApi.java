/*
 * Retrofit interface declaring one GET call to apps/driving/test/random, filtered by type,
 * subject, chapter and a count. The reply is parsed into a Result wrapping a TestSubjectResult.
 */
package com.galravel.drivetest.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public interface RandomSubjectApi {

    /**
     * The relative path is resolved against the Retrofit base URL. Every parameter is sent as a
     * string query value, and Retrofit omits any that is null.
     */
    @GET("apps/driving/test/random")
    Call<Result<TestSubjectResult>> randomSubjects(@Query("type") String type,
                                                @Query("subject") String subject,
                                                @Query("chapter") String chapter,
                                                @Query("num") String num);
}
