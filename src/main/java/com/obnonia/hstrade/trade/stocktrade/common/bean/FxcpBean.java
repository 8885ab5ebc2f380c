/*
 * Holds a risk-assessment questionnaire: questions from request 0124, each with its options from
 * 0125, plus the user's current choices per question.
 */
package com.obnonia.hstrade.trade.stocktrade.common.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 风险测评问卷：题目（0124）与各题的选项（0125）。
 */
public class FxcpBean {
    public List<Question> questions = new ArrayList<>();

    public static class Question {
        /** 题号（服务器的编号）。 */
        public String no;
        public String title;
        /** "1" 为多选题，其余单选。 */
        public String type;
        public List<Answer> answers = new ArrayList<>();
        /** 已选选项在 answers 中的序号。 */
        public Set<Integer> checkedSet = new HashSet<>();
    }

    public static class Answer {
        /** 选项号（服务器的编号）。 */
        public String no;
        public String content;
    }
}
