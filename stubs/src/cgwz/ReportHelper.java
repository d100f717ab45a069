// Stand-in for the analytics service, which is not rebuilt here: the question report goes to the event log.
package cgwz;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {

    public static void reportQuestion(int totalGameCount, String questionId, String musicId) {
        Map<String, String> params = new HashMap<>();
        params.put("total_game_count", String.valueOf(totalGameCount));
        params.put("question_id", questionId);
        params.put("music_id", musicId);
        EventTracker.track("question_report", params);
    }
}
