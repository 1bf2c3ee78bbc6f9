/*
 * Fetches a set of random test questions from the remote API with Retrofit and shows them in a
 * RecyclerView through SubjectAdapter. onCreateView binds the views, setupRecyclerView builds the
 * API client and adapter, and initViews wires the head bar and refresh tap and then starts the
 * first load. The fields type, subject, chapter and num make up the query that each
 * loadTestSubjects call reads. Subclasses change these fields before calling
 * super.setupRecyclerView. When a response arrives it replaces the adapter data only if it belongs
 * to the latest request and has rows.
 */
package com.galravel.drivetest.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galravel.drivetest.R;
import com.galravel.drivetest.api.ApiConfig;
import com.galravel.drivetest.api.RandomSubjectApi;
import com.galravel.drivetest.adapter.SubjectAdapter;
import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public class CourseFragment extends Fragment {
    RecyclerView recyclerView;
    RelativeLayout refreshView;
    ProgressBar progressBar;

    View headBar;

    TextView[] modelTitles;

    /**
     * With 1, initViews shows the six-model head bar. Any other value hides it.
     */
    int mode = 1;

    String type = "C";
    String subject = "k1";
    String chapter = "道路交通安全法律、法规和规章";
    String num = "10";

    RandomSubjectApi api;
    /** The latest request; an answer to an earlier one is dropped. */
    Call<Result<TestSubjectResult>> lastCall;
    TestSubjectResult subjectResult;
    SubjectAdapter adapter;

    Context context;

    /**
     * modelViews, modelTitles and modelCodes are parallel arrays: index i is one model's tab, its
     * label and its subject code.
     */
    RelativeLayout[] modelViews;

    String[] modelCodes;

    /**
     * Must run before initViews, because initViews starts a load that uses api, and the response
     * feeds adapter. The adapter starts with the field's null result, and data arrives later
     * through updateAdapter.
     */
    protected void setupRecyclerView(){
        api = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(ApiConfig.baseUrl).build().create(RandomSubjectApi.class);
        adapter = new SubjectAdapter(context, subjectResult);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    protected void initViews(View view){
        if(mode==1){
            headBar.setVisibility(View.VISIBLE);
            modelViews = new RelativeLayout[6];
            modelViews[0] = view.findViewById(R.id.model_c1_view);
            modelViews[1] = view.findViewById(R.id.model_c2_view);
            modelViews[2] = view.findViewById(R.id.model_a1_view);
            modelViews[3] = view.findViewById(R.id.model_a2_view);
            modelViews[4] = view.findViewById(R.id.model_b1_view);
            modelViews[5] = view.findViewById(R.id.model_b2_view);
            modelTitles = new TextView[6];
            modelTitles[0] = view.findViewById(R.id.model_c1_tv);
            modelTitles[1] = view.findViewById(R.id.model_c2_tv);
            modelTitles[2] = view.findViewById(R.id.model_a1_tv);
            modelTitles[3] = view.findViewById(R.id.model_a2_tv);
            modelTitles[4] = view.findViewById(R.id.model_b1_tv);
            modelTitles[5] = view.findViewById(R.id.model_b2_tv);

            modelCodes = new String[6];
            modelCodes[0] = "c1";
            modelCodes[1] = "c2";
            modelCodes[2] = "a1";
            modelCodes[3] = "a2";
            modelCodes[4] = "b1";
            modelCodes[5] = "b2";

            // index is a final copy so that each listener keeps its own position. Inside the
            // listener, i belongs to a separate loop that resets all six tabs before the tapped
            // one is highlighted.
            for(int i=0;i<6;i++){
                final int index = i;
                modelViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < 6; i++) {
                            modelViews[i].setBackgroundResource(R.color.head_bar_not_selected_color);
                            modelTitles[i].setTextColor(Color.parseColor("#FF4A4A4A"));
                        }
                        modelViews[index].setBackgroundResource(R.color.head_bar_selected_color);
                        modelTitles[index].setTextColor(Color.parseColor("#FFFFFFFF"));
                        // The tapped model code becomes the subject of the query. For example,
                        // tapping the third tab sets subject to "a1", and the reload below sends
                        // it.
                        subject = modelCodes[index];
                        progressBar.setVisibility(View.VISIBLE);
                        loadTestSubjects();
                    }
                });
            }
        } else {
            headBar.setVisibility(View.GONE);

        }
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        // The first load runs as soon as the views are wired.
        progressBar.setVisibility(View.VISIBLE);
        loadTestSubjects();

        // Tapping the refresh area re-runs the same query, which fetches a new random set.
        refreshView.setClickable(true);
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                loadTestSubjects();
            }
        });
    }

    protected void updateAdapter(TestSubjectResult subjectResult){
        adapter.setSubjectResult(subjectResult);
    }

    /**
     * Reads the fields at call time. Rapid taps can leave several requests in flight, but only the
     * latest one updates the list when it returns.
     */
    protected void loadTestSubjects(){
        Call<Result<TestSubjectResult>> call = api.randomSubjects(type, subject, chapter, num);
        lastCall = call;
        System.out.println("zytest getTestRandom:");
        System.out.println("zytest type:" + type);
        System.out.println("zytest subject:" + subject);
        System.out.println("zytest chapter:" + chapter);
        // enqueue is asynchronous. Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views.
        call.enqueue(new Callback<Result<TestSubjectResult>>() {
            @Override
            public void onResponse(Call<Result<TestSubjectResult>> call, Response<Result<TestSubjectResult>> response) {
                // Compares object identity. If the second tab is tapped and then the third, a late
                // answer for the second tab no longer matches lastCall and is ignored.
                if (call != lastCall) {
                    return;
                }
                // The body may be missing on error responses
                if (response.body() != null) {
                    System.out.println("zytest " + response.body().toString());
                    if (response.body().data != null) {
                        System.out.println("zytest " + response.body().data.getRows().toString());
                    }
                }
                // context is the host Activity captured in onCreateView. No UI work is done once
                // it is finishing.
                Activity activity = (Activity) context;
                // 如果Activity已结束，Fragment不要操作UI
                if (activity != null && !activity.isFinishing()) {
                    try {
                        progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                    }
                }
                // An empty or missing result leaves the previous questions on screen instead of
                // clearing the list.
                if(response != null && response.body() != null && response.body().data != null && response.body().data.getRows().size() > 0) {
                    updateAdapter(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<Result<TestSubjectResult>> call, Throwable t) {
                // A failure leaves the adapter untouched, so the last shown questions remain.
                Activity activity = (Activity) context;
                if (activity != null && !activity.isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                }
                System.out.println("zytestfail");
                t.printStackTrace();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_layout, container, false);
        refreshView = view.findViewById(R.id.course_refresh_view);
        progressBar = view.findViewById(R.id.course_progress_bar);
        recyclerView = view.findViewById(R.id.course_recycler_view);
        headBar = view.findViewById(R.id.course_head_bar);
        // The host Activity, used for the layout manager, the adapter, the divider and the
        // finishing checks in the callbacks.
        context = this.getActivity();

        // setupRecyclerView must come before initViews, which starts the first request.
        setupRecyclerView();
        initViews(view);
        return view;
    }
}
