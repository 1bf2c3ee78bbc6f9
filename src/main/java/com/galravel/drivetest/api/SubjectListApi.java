/*
 * Retrofit interface declaring one GET call to apps/driving/test/list that pages through questions
 * by type, subject and chapter. The reply is parsed into a Result wrapping a TestSubjectResult,
 * the same shape the adapter displays.
 */
package com.galravel.drivetest.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public interface SubjectListApi {

    /**
     * The page and page_size arguments are plain strings passed straight into the query, so the
     * caller formats the numbers.
     */
    @GET("apps/driving/test/list")
    Call<Result<TestSubjectResult>> listSubjects(@Query("type") String type,
                                              @Query("subject") String subject,
                                              @Query("chapter") String chapter,
                                              @Query("page") String page,
                                              @Query("page_size") String pageSize);
}
