/*
 * RecyclerView adapter that shows one question card per row of a TestSubjectResult. Each card
 * lists the non-empty options, the question text, an optional image, the joined answers and the
 * HTML explanation. setSubjectResult swaps the whole data set and redraws every row. The framework
 * callbacks delegate to the typed create and bind helpers.
 */
package com.galravel.drivetest.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galravel.drivetest.R;
import com.galravel.drivetest.entity.result.TestSubjectResult;

public class SubjectAdapter extends RecyclerView.Adapter {

    Context context;
    TestSubjectResult subjectResult;

    public SubjectAdapter(Context context, TestSubjectResult subjectResult) {
        this.context = context;
        this.subjectResult = subjectResult;
    }

    /**
     * Inflates view_subject without attaching it to parent, which RecyclerView requires, and wraps
     * it in a holder that caches the child views.
     */
    public SubjectViewHolder createSubjectViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_subject, parent, false);
        return new SubjectViewHolder(layout);
    }

    public void bindViewHolder(SubjectViewHolder viewHolder, int position) {
        TestSubjectResult.RowsBean rowsBean = subjectResult.getRows().get(position);
        // Holders are recycled, so the option list, texts and image are cleared first and a
        // previous row's content cannot show through.
        viewHolder.selectionLayout.removeAllViews();
        viewHolder.questionTitle.setText("");
        viewHolder.answerText.setText("");
        viewHolder.explainText.setText("");
        viewHolder.questionImage.setImageDrawable(null);

        // Only options A–D with text get a line, numbered 1–4 by fixed slot. If B is empty, A
        // shows as "(1)" and C as "(3)".
        if (!TextUtils.isEmpty(rowsBean.getA())) {
            TextView textView = new TextView(context);
            textView.setText("(1) " + rowsBean.getA());
            viewHolder.selectionLayout.addView(textView);
        }

        if (!TextUtils.isEmpty(rowsBean.getB())) {
            TextView textView = new TextView(context);
            textView.setText("(2) " + rowsBean.getB());
            viewHolder.selectionLayout.addView(textView);
        }

        if (!TextUtils.isEmpty(rowsBean.getC())) {
            TextView textView = new TextView(context);
            textView.setText("(3) " + rowsBean.getC());
            viewHolder.selectionLayout.addView(textView);
        }

        if (!TextUtils.isEmpty(rowsBean.getD())) {
            TextView textView = new TextView(context);
            textView.setText("(4) " + rowsBean.getD());
            viewHolder.selectionLayout.addView(textView);
        }

        viewHolder.questionTitle.setText(rowsBean.getQuestion());

        // With no URL the image stays cleared from above.
        if (!TextUtils.isEmpty(rowsBean.getImg_url())) {
            Glide.with(context).load(rowsBean.getImg_url()).into(viewHolder.questionImage);
        }

        String answerStr = "";
        // Answers are joined with commas and the trailing comma is cut off, so ["A","B"] builds
        // "A,B," and shows "A,B".
        if (rowsBean != null && rowsBean.getAnswer().length > 0) {
            String str = "";
            for (String s : rowsBean.getAnswer()) {
                str += s;
                str += ",";
            }
            answerStr = str.substring(0, str.length() - 1);
        }
        viewHolder.answerText.setText(answerStr);

        Spanned fromHtml = Html.fromHtml(rowsBean.getReason());
        // Concatenating the Spanned converts it to a plain String, so only the HTML's text content
        // is shown, without styling.
        viewHolder.explainText.setText("解析: " + fromHtml);
    }

    /**
     * Replaces the data wholesale, and notifyDataSetChanged rebinds every visible row.
     */
    public void setSubjectResult(TestSubjectResult subjectResult) {
        this.subjectResult = subjectResult;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null result, null rows or an empty list all yield an empty list.
        if (subjectResult == null || subjectResult.getRows() == null || subjectResult.getRows().size() == 0) {
            return 0;
        } else {
            return subjectResult.getRows().size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns SubjectViewHolder.
        bindViewHolder((SubjectViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSubjectViewHolder(parent, viewType);
    }

    class SubjectViewHolder extends RecyclerView.ViewHolder {
        LinearLayout selectionLayout;
        TextView questionTitle;
        ImageView questionImage;
        TextView answerText;
        TextView explainText;

        public SubjectViewHolder(View itemView) {
            super(itemView);

            this.questionTitle = itemView.findViewById(R.id.question_title_view);
            this.questionImage = itemView.findViewById(R.id.question_image_img);
            this.selectionLayout = itemView.findViewById(R.id.question_selection_view);
            this.answerText = itemView.findViewById(R.id.question_answer_text);
            this.explainText = itemView.findViewById(R.id.question_explains_text);
        }
    }
}
