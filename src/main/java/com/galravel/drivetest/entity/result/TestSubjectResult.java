/*
 * Read-only holder of one page of questions. No field has a setter, and each getter returns the
 * stored value as is, including null for anything that was never filled in.
 */
package com.galravel.drivetest.entity.result;

import java.util.List;

/**
 * One page of questions from the question-bank API: the rows of this page and how many questions
 * match in all.
 */
public class TestSubjectResult {
    /**
     * Counts matches over all pages, so it can exceed the size of rows.
     */
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * One question: its text, options a to d (empty when the question has fewer), picture address,
     * answer letters and the reason, which may hold a little HTML.
     */
    public static class RowsBean {
        private String question;
        private String a;
        private String b;
        private String c;
        private String d;
        private String img_url;
        /**
         * Kept as an array, so a question can have more than one correct letter; getAnswer returns
         * this array itself, not a copy.
         */
        private String[] answer;
        private String reason;

        public String getQuestion() {
            return question;
        }

        public String getA() {
            return a;
        }

        public String getB() {
            return b;
        }

        public String getC() {
            return c;
        }

        public String getD() {
            return d;
        }

        public String getImg_url() {
            return img_url;
        }

        public String[] getAnswer() {
            return answer;
        }

        public String getReason() {
            return reason;
        }
    }
}
