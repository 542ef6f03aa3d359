/*
 * Builds and shows bottom sheets and centered modals. Each show method inflates a layout, fills
 * its title and fields, passes the dialog to the listener or adapter that handles the user's
 * choice, then sets the content view and shows it. Every bottom sheet calls attachShowListener
 * before show, and those with a text field also call focusAndShowKeyboard. The quantity and price
 * sheets share one layout: the price sheet hides the quick-quantity grid and inserts an extra
 * remark field above the button. The two modals share one layout and differ in whether the cancel
 * button is shown.
 */
package app.order.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrera.app.R;
import app.data.request.DismissClickListener;
import app.data.request.ViewActionListener;
import androidx.appcompat.app.AppCompatActivity;

import actions.ActionClickListener;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Dialog factory: quantity / price-input / category selection /
 * confirm-modal / message / tag-condition-input dialogs.
 */
public abstract class DialogUtils {

    // ─── 1. Quantity picker (50/100/200/500/1000) ─────────────────

    public static void showQuantityDialog(AppCompatActivity a, String title,
                                          Consumer onConfirm) {
        BottomSheetDialog d = new BottomSheetDialog(a);
        // Inflated with no parent; the sheet receives it through setContentView below.
        View sheet = LayoutInflater.from(a).inflate(R.layout.bottomsheet_price_input, null);

        TextView tv = sheet.findViewById(R.id.tvSheetTitle);
        tv.setText(title);

        EditText et = sheet.findViewById(R.id.etSheetInput);

        // Preset amounts for the quick-pick chips. With the grid span of 5 below, all five fit in
        // a single row.
        int[] sizes = {50, 100, 200, 500, 1000};
        RecyclerView rv = sheet.findViewById(R.id.rvQuickQty);
        rv.setLayoutManager(new GridLayoutManager(a, 5));
        // MultiAdapter is given the input field and the value 1. showTagDialog uses the same class
        // with 2 for its suggestions.
        rv.setAdapter(new MultiAdapter(a, sizes, et, 1));

        TextView btn = sheet.findViewById(R.id.btnConfirm);
        // InputConfirmListener is built here as (EditText, dialog, consumer), while showTagDialog
        // uses its (dialog, consumer, EditText) constructor.
        btn.setOnClickListener(new InputConfirmListener(et, d, onConfirm));
        btn.setText("下一步");

        d.setContentView(sheet);
        // Called before show so the window's soft-input mode and the focused field are already in
        // place when the sheet opens.
        focusAndShowKeyboard(d, et);
        attachShowListener(d);
        d.show();
    }

    // ─── 2. Price input (bid amount) ─────────────────────────────

    public static void showPriceDialog(Context a,
                                       BiConsumer onConfirm) {
        BottomSheetDialog d = new BottomSheetDialog(a);
        View sheet = LayoutInflater.from(a).inflate(R.layout.bottomsheet_price_input, null);

        TextView tv = sheet.findViewById(R.id.tvSheetTitle);
        tv.setText("我的报价");

        EditText et = sheet.findViewById(R.id.etSheetInput);
        et.setHint("请输入报价金额（元）");

        // The shared layout's quick-quantity grid is hidden with GONE, so it takes no space in the
        // bid sheet.
        sheet.findViewById(R.id.rvQuickQty).setVisibility(View.GONE);

        TextView btn = sheet.findViewById(R.id.btnConfirm);
        btn.setText("提交报价");

        // Add remark input below the bid field
        EditText etRemark = new EditText(a);
        etRemark.setHint("留言（可选）：介绍你的经验或说明");
        etRemark.setTextSize(13);
        etRemark.setTextColor(Color.parseColor("#33384A"));
        etRemark.setHintTextColor(Color.parseColor("#9AA0B5"));
        etRemark.setBackgroundResource(R.drawable.bg_input_rounded);
        // The padding is 12 dp on the sides and 10 dp top and bottom, converted to pixels. At
        // density 3.0 that gives 36 and 30 px.
        etRemark.setPadding(dpToPx(a, 12), dpToPx(a, 10), dpToPx(a, 12), dpToPx(a, 10));
        etRemark.setMaxLines(3);
        // The multi-line flag lets the text wrap, while setMaxLines(3) caps the field at three
        // lines tall.
        etRemark.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        etRemark.setGravity(Gravity.TOP | Gravity.START);
        LinearLayout.LayoutParams remarkLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkLp.topMargin = dpToPx(a, 12);
        etRemark.setLayoutParams(remarkLp);
        // The inflated root must be a LinearLayout, or this cast throws ClassCastException.
        ViewGroup parent = (LinearLayout) sheet;
        // Inserting at the button's index places the remark directly above it. For example, if btn
        // is child 3, the remark becomes child 3 and btn moves to 4.
        parent.addView(etRemark, parent.indexOfChild(btn), remarkLp);

        // The bid field and the remark field both go to the listener, with mode value 4.
        btn.setOnClickListener(new ViewActionListener(et, d, onConfirm, etRemark, 4));

        d.setContentView(sheet);
        focusAndShowKeyboard(d, et);
        attachShowListener(d);
        d.show();
    }

    // ─── 3. Category selector (picker / condition) ───────────────

    public static void showCategoryDialog(Context a, String title, String desc,
                                          List categories,
                                          Consumer onConfirm) {
        BottomSheetDialog d = new BottomSheetDialog(a);
        View sheet = LayoutInflater.from(a).inflate(R.layout.bottomsheet_category, null);

        TextView tvTitle = sheet.findViewById(R.id.tvSheetTitle);
        tvTitle.setText(title);

        TextView tvDesc = sheet.findViewById(R.id.tvSheetDesc);
        // Only null hides the description. An empty string still leaves an empty visible TextView.
        if (desc == null) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
        }

        RecyclerView rv = sheet.findViewById(R.id.rvCategory);
        // The list height is fixed at 55% of the screen height in pixels, e.g. 1100 on a 2000 px
        // screen, so a long category list scrolls inside the sheet.
        int sheetHeight = (int) (a.getResources().getDisplayMetrics().heightPixels * 0.55f);
        rv.getLayoutParams().height = sheetHeight;
        rv.setLayoutManager(new LinearLayoutManager(a));

        // This sheet sets no confirm-button listener. The dialog and consumer are handed to
        // InfoAdapter instead.
        rv.setAdapter(new InfoAdapter(a, categories, d, onConfirm));

        d.setContentView(sheet);
        attachShowListener(d);
        d.show();
    }

    // ─── 4. Status badge binder ( 🟡/🟢/⚪ ) ─────────────────────

    public static void bindStatusBadge(TextView tv, String text) {
        // A null view is ignored. The text must be non-null, because it is trimmed without a
        // check.
        if (tv == null) return;
        String t = text.trim();
        // A recognised symbol becomes a background drawable with no text. Anything else keeps the
        // dot background and shows the trimmed text.
        if ("🟢".equals(t) || "🟡".equals(t)) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.status_green);
        } else if ("⚪".equals(t) || "⚪".equals(t) || "⚫".equals(t)) {
            tv.setText("");
            tv.setBackgroundResource(R.drawable.status_red);
        } else {
            tv.setBackgroundResource(R.drawable.bg_status_dot);
            tv.setText(t);
        }
    }

    // ─── 5. Confirm modal ───────────────────────────────────────

    public static void showConfirmDialog(Context a, String icon, String title,
                                         String desc, String confirmText,
                                         String confirmColorHex, boolean isPrimary,
                                         Runnable onConfirm) {
        Dialog d = new Dialog(a);
        View modal = LayoutInflater.from(a).inflate(R.layout.dialog_confirm_modal, null);

        // The icon string goes through the same badge mapping, so a known symbol becomes a
        // background and any other text is displayed.
        bindStatusBadge(modal.findViewById(R.id.tvConfirmIcon), icon);
        ((TextView) modal.findViewById(R.id.tvConfirmTitle)).setText(title);

        TextView tvDesc = modal.findViewById(R.id.tvConfirmDesc);
        if (desc == null) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(desc);
        }

        TextView btnConfirm = modal.findViewById(R.id.btnConfirm);
        btnConfirm.setText(confirmText);
        // isPrimary selects the dark button background; otherwise the green one is used.
        btnConfirm.setBackgroundResource(isPrimary ? R.drawable.btn_bg_dark : R.drawable.btn_bg_green);

        TextView btnCancel = modal.findViewById(R.id.btnCancel);
        if (confirmColorHex != null) {
            btnCancel.setText(confirmColorHex);
        }
        // Two-button: cancel + confirm
        btnCancel.setOnClickListener(new DismissClickListener(d, 2));
        // Both listeners receive the dialog and the value 2. Only the confirm listener also
        // receives the callback.
        btnConfirm.setOnClickListener(new ActionClickListener(d, 2, onConfirm));

        d.setContentView(modal);
        // getWindow can return null, so styling is guarded. A transparent window background
        // replaces the default one, and MATCH_PARENT width stretches the modal across the screen.
        Window w = d.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        d.show();
    }

    // ─── 6. Simple info modal ───────────────────────────────────

    public static void showMessageDialog(Context a, String icon, String title,
                                         String desc) {
        Dialog d = new Dialog(a);
        View modal = LayoutInflater.from(a).inflate(R.layout.dialog_confirm_modal, null);

        bindStatusBadge(modal.findViewById(R.id.tvConfirmIcon), icon);
        ((TextView) modal.findViewById(R.id.tvConfirmTitle)).setText(title);
        ((TextView) modal.findViewById(R.id.tvConfirmDesc)).setText(desc);

        // The confirm layout is reused with the cancel button hidden, leaving a single dismiss
        // button.
        modal.findViewById(R.id.btnCancel).setVisibility(View.GONE);

        TextView btn = modal.findViewById(R.id.btnConfirm);
        btn.setText("知道了");
        // DismissClickListener gets mode 3 here, versus 2 on the confirm modal's cancel button.
        btn.setOnClickListener(new DismissClickListener(d, 3));

        d.setContentView(modal);
        Window w = d.getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            w.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        d.show();
    }

    // ─── 7. Tag condition input ─────────────────────────────────

    public static void showTagDialog(Context a, String title,
                                     String hint, String currentValue,
                                     List suggestions,
                                     Consumer onConfirm) {
        BottomSheetDialog d = new BottomSheetDialog(a);
        View sheet = LayoutInflater.from(a).inflate(R.layout.bottomsheet_tag_condition, null);

        TextView tv = sheet.findViewById(R.id.tvSheetTitle);
        tv.setText(title);

        EditText et = sheet.findViewById(R.id.etCondition);
        et.setHint(hint);
        // A null current value leaves the field empty so the hint shows.
        if (currentValue != null) {
            et.setText(currentValue);
        }

        RecyclerView rv = sheet.findViewById(R.id.rvQuickTags);
        rv.setLayoutManager(new LinearLayoutManager(a, LinearLayoutManager.HORIZONTAL, false));
        // With null or empty suggestions, no adapter is set and only the quick-tag label is
        // hidden. The RecyclerView stays in the layout with nothing to show.
        if (suggestions != null && !suggestions.isEmpty()) {
            rv.setAdapter(new MultiAdapter(a, suggestions, et, 2));
        } else {
            sheet.findViewById(R.id.tvQuickLabel).setVisibility(View.GONE);
        }

        sheet.findViewById(R.id.btnConfirm).setOnClickListener(
                new InputConfirmListener(d, onConfirm, et));

        d.setContentView(sheet);
        focusAndShowKeyboard(d, et);
        attachShowListener(d);
        d.show();
    }

    // ━━━ Shared helpers ━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━

    public static void focusAndShowKeyboard(BottomSheetDialog d, EditText et) {
        // STATE_VISIBLE asks for the keyboard when the window gains focus. ADJUST_RESIZE shrinks
        // the window so the sheet stays above the keyboard.
        if (d.getWindow() != null) {
            d.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        et.requestFocus();
    }

    public static void attachShowListener(BottomSheetDialog d) {
        // A Dialog holds a single show listener, so this replaces any set earlier.
        d.setOnShowListener(new SheetShowListener());
    }

    public static int dpToPx(Context a, int dp) {
        // Math.round rounds to the nearest pixel; e.g. 12 dp at density 2.0 gives 24.
        return Math.round(dp * a.getResources().getDisplayMetrics().density);
    }
}
