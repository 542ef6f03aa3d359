/*
 * Live-event hook for the open ticket screen. It ignores connection changes and reloads the ticket
 * only for notify events whose data.type is ticket_reply or ticket_closed.
 */
package ticket;

import com.google.gson.JsonObject;
import com.garrera.app.data.Live;
import com.garrera.app.ui.ticket.TicketActivity;

public final class TicketLiveListener implements Live.Listener {
    public final TicketActivity activity;
    public TicketLiveListener(TicketActivity activity){this.activity=activity;}
    @Override public void onConnected() { }
    @Override public void onDisconnected() { }
    @Override public void onEvent(String ev, String type, JsonObject json) {
        if(!"notify".equals(ev)) return;
        String t="";
        // When data is missing, is not an object or has no type, t stays empty and matches neither
        // type, so the event is dropped.
        if(json.has("data")&&json.get("data").isJsonObject()&&json.getAsJsonObject("data").has("type")) t=json.getAsJsonObject("data").get("type").getAsString();
        if("ticket_reply".equals(t)||"ticket_closed".equals(t)) activity.reload();
    }
}
