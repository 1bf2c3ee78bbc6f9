/*
 * Shows one driving-test question at a time, fetched from the server with Retrofit and drawn by
 * showQuestion. The extras read in initContext pick the mode. An empty chapter gives random mode,
 * where loadRandomTest runs at start and on each press of the single button. A non-empty chapter
 * gives chapter mode, where loadPageList asks for one question per page and the previous and next
 * buttons step through them. initView reads type and chapter, so it must run after initContext.
 * The fields page, shownPage and total are shared by the button handlers and the paging callbacks.
 */
package com.galravel.drivetest.ui.activity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galravel.drivetest.R;
import com.galravel.drivetest.api.ApiConfig;
import com.galravel.drivetest.api.RandomSubjectApi;
import com.galravel.drivetest.api.SubjectListApi;
import com.galravel.drivetest.entity.Result;
import com.galravel.drivetest.entity.result.TestSubjectResult;
import com.galravel.drivetest.ui.BaseActivity;
import com.galravel.drivetest.util.StatusBarHelper;

public class SubjectActivity extends BaseActivity {
	private Context context;

	String type = "C"; //C-小车
	String subject = "k1"; //课目1
	String chapter = "道路交通安全法律、法规和规章"; //章节

	String num = "1"; //随机数
	/**
	 * A 1-based page number; with pageSize 1 it is also the number of the question within the
	 * chapter.
	 */
	int page = 1;
	/** The page whose question is on screen; a failed load puts page back to it. */
	int shownPage = 1;
	String pageSize = "1"; //每页1道
	/**
	 * Upper limit for the next button; it keeps this starting value until the first non-empty page
	 * brings the server's own total.
	 */
	int total = 3000; //总题库数

	private TextView titleView;

	private TextView questionView;
	private ImageView imageView;
	private LinearLayout selectionLayout;
	private TextView answerView;
	private TextView explainsView;
	ProgressBar progressBar;

	//按钮-随机下一题
	private Button nextRandomButton;
	//按钮-上一题，下一题
	private View changeView;
	private Button previousButton;
	private Button nextButton;

	private View pageNumView;
	private TextView pageNumText;

	RandomSubjectApi randomService;
	SubjectListApi listService;

	@Override
	protected void initContext() {
		this.context = this;

		Bundle bundle = getIntent().getExtras();
		// These values replace the field defaults; Bundle.getString gives null for a missing key,
		// and a null chapter counts as empty, so it selects random mode.
		type = bundle.getString("type");
		subject = bundle.getString("subject");
		chapter = bundle.getString("chapter");
		num = bundle.getString("num");

		StatusBarHelper.init(this);
		StatusBarHelper.setColor(this, getResources().getColor(R.color.title_bg_color));
		StatusBarHelper.setLightMode(this, true);

		// A single Retrofit instance with a Gson converter backs both service interfaces.
		Retrofit retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(ApiConfig.baseUrl).build();
		randomService = retrofit.create(RandomSubjectApi.class);
		listService = retrofit.create(SubjectListApi.class);
	}

	@Override
	protected void initView() {
		titleView = findViewById(R.id.subject_activity_title_text);

		questionView = findViewById(R.id.question_title_view);
		imageView = findViewById(R.id.question_image_img);
		selectionLayout = findViewById(R.id.question_selection_view);
		answerView = findViewById(R.id.question_answer_text);
		explainsView = findViewById(R.id.question_explains_text);
		progressBar = findViewById(R.id.subject_activity_progress_bar);
		progressBar.setVisibility(View.VISIBLE);

		nextRandomButton = findViewById(R.id.subject_activity_next_random_button);
		changeView = findViewById(R.id.subject_activity_change_view);
		previousButton = findViewById(R.id.subject_activity_previous_button);
		nextButton = findViewById(R.id.subject_activity_next_button);

		pageNumView = findViewById(R.id.subject_page_num_view);
		pageNumText = findViewById(R.id.subject_page_num_text);

		//界面上的按钮，有两套逻辑，一套给随机下题，使用1个按钮，一套给章节下题，使用2个按钮
		if (TextUtils.isEmpty(chapter)) {
			nextRandomButton.setVisibility(View.VISIBLE);
			changeView.setVisibility(View.GONE);
			nextRandomButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressBar.setVisibility(View.VISIBLE);
					loadRandomTest();
				}
			});
		} else {
			nextRandomButton.setVisibility(View.GONE);
			changeView.setVisibility(View.VISIBLE);
			previousButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressBar.setVisibility(View.VISIBLE);
					// page changes before the request is sent; on page 1 the press just reloads
					// page 1, and a failed load restores page from shownPage.
					if (page > 1) {
						page--;
					}
					loadPageList();
				}
			});
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					progressBar.setVisibility(View.VISIBLE);
					// Stops at total, so at the last page a press reloads that page. For example,
					// shown page 5 → press → page 6 → failure → page back to 5.
					if (page < total) {
						page++;
					}
					loadPageList();
				}
			});
		}

		//初始标题
		String title = "";
		// An unknown type adds no prefix, so the title holds only the mode part.
		if (type.equals("C")) {
			title = "小型汽车 - ";
		} else if (type.equals("B")) {
			title = "中型汽车 - ";
		} else if (type.equals("A")) {
			title = "大型汽车 - ";
		}
		if (TextUtils.isEmpty(chapter)) {
			title = title + "随机题库";
		} else {
			title = title + chapter;
		}
		titleView.setText(title);

		//章节做题模式，显示页码
		if (TextUtils.isEmpty(chapter)) {
			pageNumView.setVisibility(View.GONE);
		} else {
			pageNumView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadData() {
		//随机获取 或 按顺序递归获取题目
		if (TextUtils.isEmpty(chapter)) {
			loadRandomTest();
		} else {
			loadPageList();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_subject_layout;
	}

	protected void loadPageList() {
		// page and pageSize go to the server as strings; chapter narrows the list.
		Call<Result<TestSubjectResult>> call = listService.listSubjects(type, subject, chapter, String.valueOf(page), pageSize);
		System.out.println("zytest getTestListData:");
		System.out.println("zytest type:" + type);
		System.out.println("zytest subject:" + subject);
		System.out.println("zytest chapter:" + chapter);
		System.out.println("zytest page:" + page);
		System.out.println("zytest page_size:" + pageSize);
		call.enqueue(new Callback<Result<TestSubjectResult>>() {
			@Override
			public void onResponse(Call<Result<TestSubjectResult>> call, Response<Result<TestSubjectResult>> response) {
				//response 里是响应结果
				if (response.body() != null && response.body().data != null) {
					System.out.println("zytest " + response.body().toString());
					System.out.println("zytest " + response.body().data.getRows().toString());
				}

				// Retrofit on Android runs this callback on the main thread, so views may be
				// touched here, but only while the activity is still open.
				Activity activity = (Activity)context;
				if (activity != null && !activity.isFinishing()) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				// An empty or missing result keeps the previous question and counter on screen.
				// Only a non-empty page updates total. A closed screen is left alone.
				if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && response != null && response.body() != null && response.body().data != null && response.body().data.getRows().size() > 0) {
					showQuestion(response.body().data);
					// The total, shownPage and counter update together only on success. For
					// example, page 6 with a server total of 120 shows "6/120".
					total =  response.body().data.getTotal();
					shownPage = page;
					pageNumText.setText(page + "/" + total);
				}
			}

			@Override
			public void onFailure(Call<Result<TestSubjectResult>> call, Throwable throwable) {
				Activity activity = (Activity)context;
				if (activity != null && !activity.isFinishing()) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				// The counter and the next press stay with the question on screen.
				page = shownPage;
				System.out.println("zytest" + "onFailure");
				throwable.printStackTrace();
			}
		});
	}

	protected void loadRandomTest() {
		Call<Result<TestSubjectResult>> call = randomService.randomSubjects(type, subject, chapter, num);
		System.out.println("zytest getTestRandom:");
		System.out.println("zytest type:" + type);
		System.out.println("zytest subject:" + subject);
		System.out.println("zytest chapter:" + chapter);
		System.out.println("zytest num:" + num);
		call.enqueue(new Callback<Result<TestSubjectResult>>() {
			@Override
			public void onResponse(Call<Result<TestSubjectResult>> call, Response<Result<TestSubjectResult>> response) {
				//response 里是响应结果
				if (response.body() != null && response.body().data != null) {
					System.out.println("zytest " + response.body().toString());
					System.out.println("zytest " + response.body().data.getRows().toString());
				}

				Activity activity = (Activity)context;
				if (activity != null && !activity.isFinishing()) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				// Random mode has no paging state, so its failure path only hides the progress
				// bar.
				if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && response != null && response.body() != null && response.body().data != null && response.body().data.getRows().size() > 0) {
					showQuestion(response.body().data);
				}
			}

			@Override
			public void onFailure(Call<Result<TestSubjectResult>> call, Throwable throwable) {
				Activity activity = (Activity)context;
				if (activity != null && !activity.isFinishing()) {
					try {
						progressBar.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				System.out.println("zytest" + "onFailure");
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Clears every view before filling it in, so nothing from the previous question stays on
	 * screen. Only the first row of the result is shown.
	 */
	private void showQuestion(TestSubjectResult subjectResult) {
		/** 清空之前显示 */
		selectionLayout.removeAllViews();
		questionView.setText("");
		answerView.setText("");
		explainsView.setText("");
		imageView.setImageDrawable(null);

		/** 若没有数据则清空返回 */
		if (subjectResult == null || subjectResult.getRows().size() == 0) {
			return;
		}

		/** 选择选项文本框 */
		TestSubjectResult.RowsBean subject = subjectResult.getRows().get(0);
		// Each label is fixed to its option letter, so an empty B leaves a gap: the list reads
		// (1), (3), (4).
		if (!TextUtils.isEmpty(subject.getA())) {
			TextView tv = new TextView(context);
			tv.setText("(1) " + subject.getA());
			selectionLayout.addView(tv);
		}
		if (!TextUtils.isEmpty(subject.getB())) {
			TextView tv = new TextView(context);
			tv.setText("(2) " + subject.getB());
			selectionLayout.addView(tv);
		}
		if (!TextUtils.isEmpty(subject.getC())) {
			TextView tv = new TextView(context);
			tv.setText("(3) " + subject.getC());
			selectionLayout.addView(tv);
		}
		if (!TextUtils.isEmpty(subject.getD())) {
			TextView tv = new TextView(context);
			tv.setText("(4) " + subject.getD());
			selectionLayout.addView(tv);
		}

		/** 题目文本内容 */
		questionView.setText(subject.getQuestion());

		/** 题目相关的图片 */
		if (context != null && !TextUtils.isEmpty(subject.getImg_url())) {
			// The placeholder shows while the image loads; without an image URL the view stays
			// cleared.
			Glide.with(context).load(subject.getImg_url()).apply(new RequestOptions().placeholder(R.drawable.ic_image_placeholder)).into(imageView);
		}

		/** 题目答案 */
		String answer = "";
		// The answers are joined with commas and the trailing comma is cut off, for example
		// ["1","3"] → "1,3," → "1,3"; an empty array leaves the answer blank.
		if (subject != null && subject.getAnswer().length > 0) {
			String[] answers = subject.getAnswer();
			for (String a : answers) {
				answer += a + ",";
			}
			answer = answer.substring(0, answer.length() - 1);
		}
		answerView.setText(answer);

		/** 题目解析，支持部分 Html 语法 */
		Spanned spanned = Html.fromHtml(subject.getReason());
		explainsView.setText(TextUtils.concat("解析: ", spanned));
	}
}
