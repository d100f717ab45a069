// Stand-in for the analytics service, which is not rebuilt here: it only logs each event.
package cgwz;

import java.util.Map;

public class EventTracker {

    public static void track(String event, Map<String, String> params) {
        Logger.log("EventTracker", event + " " + params);
    }
}
