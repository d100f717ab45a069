/*
 * Holds only the data object of the question reply, so there is no code or message here. It
 * carries the ids sent back on answering, the question's title and play URL, several int flags,
 * the answer choices and the box shown beside the question. In the tests, setting the flags to 1
 * opens extra first-time dialogs. box_info shows the home-screen box, and the answer_id of the
 * tapped choice is what the submit request sends.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * data of game/get_question: the song to guess, its answers and what the home screen shows around it.
 */
public class QuestionEntity implements Serializable {

    /**
     * Sent back with the submitted answer; it appears as question_id=q1 in the tests.
     */
    private String question_id;
    private String music_id;
    private int total_game_count;
    private String title;
    private String play_url;
    /**
     * These int flags read 0 when absent. The test that sets evaluation_rule, show_novice_extract
     * and show_answer_flag to 1, together with desc_info, gets extra first-time dialogs, one of
     * them titled by desc_info.title.
     */
    private int evaluation_rule;
    private int show_sign_flag;
    private int show_novice_extract;
    private int show_answer_flag;
    /**
     * Each entry is one tappable choice, shown in list order.
     */
    private List<AnswerListBean> answer_list;
    private String right_answer;
    private DescInfo desc_info;
    private HomeFragmentEntry.DataBean.BoxInfo box_info;

    public String getQuestion_id() {
        return question_id;
    }

    public String getMusic_id() {
        return music_id;
    }

    public int getTotal_game_count() {
        return total_game_count;
    }

    public String getTitle() {
        return title;
    }

    public String getPlay_url() {
        return play_url;
    }

    public int getEvaluation_rule() {
        return evaluation_rule;
    }

    public int getShow_sign_flag() {
        return show_sign_flag;
    }

    public int getShow_novice_extract() {
        return show_novice_extract;
    }

    public int getShow_answer_flag() {
        return show_answer_flag;
    }

    public List<AnswerListBean> getAnswer_list() {
        return answer_list;
    }

    public String getRight_answer() {
        return right_answer;
    }

    public DescInfo getDesc_info() {
        return desc_info;
    }

    public HomeFragmentEntry.DataBean.BoxInfo getBox_info() {
        return box_info;
    }

    public static class AnswerListBean implements Serializable {

        /**
         * A String id. Tapping the second choice in the tests sends answer_id=2.
         */
        private String answer_id;
        private String answer;

        public String getAnswer_id() {
            return answer_id;
        }

        public String getAnswer() {
            return answer;
        }
    }

    public static class DescInfo implements Serializable {

        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }
    }
}
