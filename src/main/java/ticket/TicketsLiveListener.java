/*
 * Live-event hook for the ticket list. It reloads on any notify event whose data.type starts with
 * "ticket", a wider match than the two types the single-ticket listener checks. Connection changes
 * are ignored, and a missing type leaves an empty string that never matches.
 */
package ticket;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;
import com.garrera.app.ui.ticket.TicketsActivity;

public final class TicketsLiveListener implements Live.Listener {
    public final TicketsActivity activity;
    public TicketsLiveListener(TicketsActivity activity){this.activity=activity;}
    @Override public void onConnected() { }
    @Override public void onDisconnected() { }
    @Override public void onEvent(String ev, String type, JsonObject json) {
        if(!"notify".equals(ev)) return;
        String t="";
        if(json.has("data")&&json.get("data").isJsonObject()&&json.getAsJsonObject("data").has("type")) t=json.getAsJsonObject("data").get("type").getAsString();
        if(t.startsWith("ticket")) activity.reload();
    }
}
