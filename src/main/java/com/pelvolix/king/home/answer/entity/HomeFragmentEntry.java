/*
 * Holds the parsed fragment-list reply that the answer screen uses for its fragment row, the award
 * count on one row, a pop bubble, the progress text, a countdown bar and the home-screen box. In
 * the app's tests a reply with code 1 fills DataBean. award_info picks the row that shows the
 * award count, position chooses the bubble that shows toast, desc_info.desc becomes the progress
 * text, and box_exchange_info makes a countdown bar appear. Every field keeps its default when its
 * key is absent.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The fragment/fragment_list response: the fragment row, the award just won and the home-screen pops.
 */
public class HomeFragmentEntry implements Serializable {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The row order on screen follows this list: a list of three entries gives three rows.
         */
        private List<FragmentListBean> fragment_list;
        private AwardInfoBean award_info;
        private String toast;
        /**
         * position is text. In the tests "left" puts toast in the left bubble and hides the right
         * one.
         */
        private String position;
        private WinDescInfoBean win_desc_info;
        private DescInfoBean desc_info;
        private BoxExchangeInfoBean box_exchange_info;
        private BoxInfo box_info;

        public List<FragmentListBean> getFragment_list() {
            return fragment_list;
        }

        public AwardInfoBean getAward_info() {
            return award_info;
        }

        public String getToast() {
            return toast;
        }

        public String getPosition() {
            return position;
        }

        public WinDescInfoBean getWin_desc_info() {
            return win_desc_info;
        }

        public DescInfoBean getDesc_info() {
            return desc_info;
        }

        public BoxExchangeInfoBean getBox_exchange_info() {
            return box_exchange_info;
        }

        public BoxInfo getBox_info() {
            return box_info;
        }

        public static class FragmentListBean implements Serializable {

            private String name;
            private String icon;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class AwardInfoBean implements Serializable {

            /**
             * In the test data an award_index of 2 puts "+3" (from award_count "3") on adapter
             * position 1, the second row. The index therefore counts from one.
             */
            private int award_index;
            private String award_count;

            public int getAward_index() {
                return award_index;
            }

            public String getAward_count() {
                return award_count;
            }
        }

        public static class WinDescInfoBean implements Serializable {

            private String name;
            private String desc;
            private String icon;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class DescInfoBean implements Serializable {

            private String right_desc;
            private String desc;

            public String getRight_desc() {
                return right_desc;
            }

            public String getDesc() {
                return desc;
            }

        /**
         * Joins both fields for logging. String concatenation prints a null field as the word null
         * instead of throwing.
         */
        @Override
        public String toString() {
            return "DescInfoBean{right_desc=" + right_desc + ", desc=" + desc + "}";
        }
        }

        public static class BoxExchangeInfoBean implements Serializable {

            /**
             * In the tests an expire_time of 60 shows the bottom bar with a running countdown; the
             * value is not converted here.
             */
            private long expire_time;
            private String icon;

            public long getExpire_time() {
                return expire_time;
            }

            public String getIcon() {
                return icon;
            }
        }

        /**
         * The box on the home screen; the question's box_info has the same shape.
         */
        public static class BoxInfo implements Serializable {

            /**
             * In the tests a status of 1 shows the box with its name on the home screen, and
             * tapping the box opens the lottery.
             */
            private int status;
            private String name;
            private String toast;
            private boolean is_gte_100;

            public int getStatus() {
                return status;
            }

            public String getName() {
                return name;
            }

            public String getToast() {
                return toast;
            }

            public boolean isIs_gte_100() {
                return is_gte_100;
            }
        }
    }
}
