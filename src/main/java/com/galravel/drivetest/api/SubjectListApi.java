package com.galravel.drivetest.api;

import a.b.f;
import a.b.t;
import a.b_2;

import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public interface SubjectListApi {

    @f(a = "apps/driving/test/list")
    b_2<Result<TestSubjectResult>> listSubjects(@t(a = "type") String type,
                                              @t(a = "subject") String subject,
                                              @t(a = "chapter") String chapter,
                                              @t(a = "page") String page,
                                              @t(a = "page_size") String pageSize);
}
