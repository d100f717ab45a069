package cgwz;

/** App-wide switches and page addresses. */
public class AppConfig {

    /** 1 for a novice: no first-enter guide and no answer progress. */
    public static int userType = 0;
    /** Set from behaviors/config when the questions have run out; shown instead of the question. */
    public static String endText;
    /** Shown before a question whose show_answer_flag is 1. */
    public static String answerTipText;
    /** With awardMode 0 and answerType 0 or 1 the song stops when the answer's result comes. */
    public static int awardMode = 0;
    public static int answerType = 0;
    /** 1 shows the review look of the exchange and settings screens. */
    public static int reviewMode = 0;
    /** 0 shows the exchange details in the answer layout, anything else in the level layout. */
    public static int layoutStyle = 0;

    public static String RULE_URL = "http://api.example/h5/rule.html";
    public static String RECORD_URL = "http://api.example/h5/record.html";
    public static String OTHER_REWARD_URL = "http://api.example/h5/other_reward.html";
}
