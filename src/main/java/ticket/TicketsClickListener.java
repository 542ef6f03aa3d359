/*
 * Handles the ticket list screen's buttons: which 0 closes the screen, and any other value builds
 * and shows the new-ticket bottom sheet. Worker mode decides which type choices and groups are
 * visible and which fetch task lists orders. The one-element arrays sel and orderId are shared by
 * the type toggles, the order picker and the submit listener.
 */
package ticket;

import app.data.request.AccountSwitcher;
import app.hall.grab.ClickActionListener;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garrera.app.R;
import com.garrera.app.ui.ticket.TicketsActivity;

import app.ui.dialog.UiTaskRunner;
import app.data.filter.ToggleClickListener;
import app.data.request2.ApiFetchTask;

public final class TicketsClickListener implements View.OnClickListener {
    public final int which;
    public final TicketsActivity activity;
    public TicketsClickListener(TicketsActivity activity,int which){this.which=which;this.activity=activity;}
    @Override public void onClick(View v) {
        if(which==0){activity.finish();return;}
        BottomSheetDialog dialog=new BottomSheetDialog(activity); View root= LayoutInflater.from(activity).inflate(R.layout.create_ticket,null); dialog.setContentView(root);
        boolean worker=AccountSwitcher.isWorkerMode(); String[] types;TextView[] tvs;
        // types and tvs are parallel arrays, so index i means both a type string and its toggle
        // view. For example, worker index 2 is arbitration with its wtype_arbitration view.
        if(worker){types=new String[]{"complaint","cancel","arbitration","consult"};tvs=new TextView[]{root.findViewById(R.id.wtype_complaint),root.findViewById(R.id.wtype_cancel),root.findViewById(R.id.wtype_arbitration),root.findViewById(R.id.wtype_consult)};}
        else{types=new String[]{"complaint","afterSale"};tvs=new TextView[]{root.findViewById(R.id.type_complaint),root.findViewById(R.id.type_afterSale)};}
        root.findViewById(R.id.type_group).setVisibility(worker?View.GONE:View.VISIBLE);root.findViewById(R.id.wtype_group).setVisibility(worker?View.VISIBLE:View.GONE);root.findViewById(R.id.order_group_label).setVisibility(worker?View.VISIBLE:View.GONE);
        // sel starts at 0, the first entry of types. All the toggles share one runner, which is
        // also run once here, before any click.
        int[] sel=new int[]{0};UiTaskRunner runner=new UiTaskRunner(tvs,25,sel);for(int i=0;i<tvs.length;i++){int idx=i;tvs[i].setOnClickListener(new ToggleClickListener(idx,1,sel,runner));}runner.run();
        // orderId starts empty, meaning no linked order, until the picker chain sets it.
        TextView bind=root.findViewById(R.id.tv_order);EditText content=root.findViewById(R.id.ed_content);String[] orderId=new String[]{""};ApiFetchTask call=worker?new ApiFetchTask(24):new ApiFetchTask(25);
        bind.setOnClickListener(new OrderPickClickListener(activity,call,worker,orderId,bind));
        root.findViewById(R.id.btn_ok).setOnClickListener(new ClickActionListener(activity,content,root,types,sel,orderId,dialog,1));dialog.show();
    }
}
