package com.galravel.drivetest.api;

import a.b.f;
import a.b.t;
import a.b_2;

import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public interface RandomSubjectApi {

    /**
     * This call takes the same filters as the list call but uses num instead of paging. Every
     * value is passed as a String.
     */
    @f(a = "apps/driving/test/random")
    b_2<Result<TestSubjectResult>> randomSubjects(@t(a = "type") String type,
                                                @t(a = "subject") String subject,
                                                @t(a = "chapter") String chapter,
                                                @t(a = "num") String num);
}
