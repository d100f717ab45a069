package cgwz;

/** App-wide switches and page addresses. */
public class AppConfig {

    /** 1 shows the review look of the exchange and settings screens. */
    public static int reviewMode = 0;
    /** 0 shows the exchange details in the answer layout, anything else in the level layout. */
    public static int layoutStyle = 0;

    public static String RULE_URL = "http://api.example/h5/rule.html";
    public static String RECORD_URL = "http://api.example/h5/record.html";
    public static String OTHER_REWARD_URL = "http://api.example/h5/other_reward.html";
}
