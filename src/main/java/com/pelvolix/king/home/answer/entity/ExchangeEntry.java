/*
 * Holds the parsed reply that drives the exchange screen: an outer code and message wrap a
 * DataBean whose fields each carry one block of that screen, such as the two award lists, the
 * sign-in task, the fragment task with its countdown and the shared description texts. Every class
 * here is a plain holder with private fields and getters only. With no setters or constructors,
 * values arrive only through a reflective JSON parser or Java deserialization. Any key the reply
 * omits leaves its field at null, 0 or false. Fields keep the snake_case names a name-based parser
 * matches against, so renaming one stops that key from filling it.
 */
package com.pelvolix.king.home.answer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The fragment/fragment_info response: awards, sign-in, tasks and the universal fragment.
 * Sign-in days, novice tasks and other rewards share ItemBean (name, icon, desc).
 */
public class ExchangeEntry implements Serializable {

    /**
     * Stays 0 when the reply has no code key, so a missing code cannot be told apart from an
     * explicit 0.
     */
    private int code;
    private String message;
    /**
     * Null when the reply has no data object, so callers must check it before reading any block.
     */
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

    /**
     * Each field is one independent block, and any of them may be null on its own. The list
     * getters return the very lists the bean holds, so a caller that changes one changes the bean.
     */
    public static class DataBean implements Serializable {

        /**
         * award_list and wn_award_list share AwardListBean, so both render with the same id, name,
         * icon and description shape.
         */
        private List<AwardListBean> award_list;
        private List<AwardListBean> wn_award_list;
        private SignInTaskBean sign_in_task;
        private List<ItemBean> novice_task;
        private WnFragmentBean wn_fragment;
        private GuessFragmentBean guess_fragment;
        private FragmentTaskBean fragment_task;
        /**
         * post_exchange reuses ItemBean, the same name, icon and desc shape as the novice and
         * sign-in lists.
         */
        private List<ItemBean> post_exchange;
        private SignInDataBean sign_in_data;
        /**
         * This DescInfoBean is a different class from HomeFragmentEntry.DataBean.DescInfoBean,
         * which has right_desc and desc instead, even though the simple names match; check imports
         * when moving code between the two.
         */
        private DescInfoBean desc_info;

        public List<AwardListBean> getAward_list() {
            return award_list;
        }

        public List<AwardListBean> getWn_award_list() {
            return wn_award_list;
        }

        public SignInTaskBean getSign_in_task() {
            return sign_in_task;
        }

        public List<ItemBean> getNovice_task() {
            return novice_task;
        }

        public WnFragmentBean getWn_fragment() {
            return wn_fragment;
        }

        public GuessFragmentBean getGuess_fragment() {
            return guess_fragment;
        }

        public FragmentTaskBean getFragment_task() {
            return fragment_task;
        }

        public List<ItemBean> getPost_exchange() {
            return post_exchange;
        }

        public SignInDataBean getSign_in_data() {
            return sign_in_data;
        }

        public DescInfoBean getDesc_info() {
            return desc_info;
        }

        public static class AwardListBean implements Serializable {

            private String id;
            private String name;
            private String icon;
            /**
             * An award's desc_info is AwardDescBean, which has the same four text lines as
             * DescInfoBean plus the exchange state, expiry, toast, ratio and icon.
             */
            private AwardDescBean desc_info;
            private LevelInfoDetailBean level_info_detail;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public AwardDescBean getDesc_info() {
                return desc_info;
            }

            public LevelInfoDetailBean getLevel_info_detail() {
                return level_info_detail;
            }
        }

        public static class AwardDescBean implements Serializable {

            /**
             * is_exchange is an int flag rather than a boolean, so it reads 0 both when the server
             * sends 0 and when the key is absent.
             */
            private int is_exchange;
            /**
             * Kept as a long; nothing in this class converts it to a date or a duration.
             */
            private long expire_time;
            private String desc_top;
            private String desc_middle;
            private String desc_bottom;
            private String desc_btn;
            private String toast;
            private double ratio;
            private String icon;

            public int getIs_exchange() {
                return is_exchange;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getDesc_top() {
                return desc_top;
            }

            public String getDesc_middle() {
                return desc_middle;
            }

            public String getDesc_bottom() {
                return desc_bottom;
            }

            public String getDesc_btn() {
                return desc_btn;
            }

            public String getToast() {
                return toast;
            }

            public double getRatio() {
                return ratio;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class LevelInfoDetailBean implements Serializable {

            private String desc_exchange;
            /**
             * Each DetailsListBean pairs one name with its desc; the list is null, not empty, when
             * the key is missing.
             */
            private List<DetailsListBean> details_list;

            public String getDesc_exchange() {
                return desc_exchange;
            }

            public List<DetailsListBean> getDetails_list() {
                return details_list;
            }
        }

        public static class DetailsListBean implements Serializable {

            private String name;
            private String desc;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }
        }

        public static class SignInTaskBean implements Serializable {

            private List<ItemBean> sign_list;
            /**
             * signed_day is a separate count, and nothing here ties it to the length of sign_list,
             * so a caller that indexes sign_list with it must check the bounds first.
             */
            private int signed_day;

            public List<ItemBean> getSign_list() {
                return sign_list;
            }

            public int getSigned_day() {
                return signed_day;
            }
        }

        public static class ItemBean implements Serializable {

            private String name;
            private String icon;
            private String desc;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }
        }

        public static class WnFragmentBean implements Serializable {

            private String desc;
            private String left_btn;
            /**
             * The balance arrives as a String, so any arithmetic on it needs parsing first and
             * must handle null.
             */
            private String wn_fragment_balance;
            /**
             * can_watch_video is an int flag that reads 0 when absent.
             */
            private int can_watch_video;
            private String ad_type;

            public String getDesc() {
                return desc;
            }

            public String getLeft_btn() {
                return left_btn;
            }

            public String getWn_fragment_balance() {
                return wn_fragment_balance;
            }

            public int getCan_watch_video() {
                return can_watch_video;
            }

            public String getAd_type() {
                return ad_type;
            }
        }

        public static class GuessFragmentBean implements Serializable {

            /**
             * award_count is text, not a number, like the award_count in HomeFragmentEntry.
             */
            private String award_count;

            public String getAward_count() {
                return award_count;
            }
        }

        public static class FragmentTaskBean implements Serializable {

            private String title;
            private String desc;
            /**
             * For a boolean field named is_limit the getter becomes isIs_limit.
             */
            private boolean is_limit;
            private String ad_type;
            /**
             * Kept as a long; its unit is not converted anywhere in this class.
             */
            private long count_down;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public boolean isIs_limit() {
                return is_limit;
            }

            public String getAd_type() {
                return ad_type;
            }

            public long getCount_down() {
                return count_down;
            }
        }

        public static class SignInDataBean implements Serializable {

            private String title;
            private String desc;
            /**
             * Read through isIs_novice, and false when the key is absent.
             */
            private boolean is_novice;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public boolean isIs_novice() {
                return is_novice;
            }
        }

        public static class DescInfoBean implements Serializable {

            private String desc_top;
            private String desc_middle;
            private String desc_bottom;
            private String desc_btn;

            public String getDesc_top() {
                return desc_top;
            }

            public String getDesc_middle() {
                return desc_middle;
            }

            public String getDesc_bottom() {
                return desc_bottom;
            }

            public String getDesc_btn() {
                return desc_btn;
            }
        }
    }
}
