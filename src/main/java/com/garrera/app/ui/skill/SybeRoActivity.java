/*
 * Lets a worker pick service categories as tappable chips in a grid. onCreate seeds selectedIds
 * from the signed-in profile and draws chips from the cached category list. It then asks
 * Categories to refresh, passing a callback bound to this activity. Each chip passes its category
 * id to a ClickDispatcher. onSkillsLoaded and updateConfirmState redraw the grid and the save
 * button from selectedIds, the only selection state kept here.
 */
package com.garrera.app.ui.skill;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bidding.ClickDispatcher;
import app.sybero.SkillListCallback;
import app.sybero.SybeRoClickListener;

import com.garrera.app.R;
import com.garrera.app.data.Api;
import com.garrera.app.data.Categories;
import com.garrera.app.model.Category;

import java.util.ArrayList;
import java.util.List;

/** 技能类目：师傅选择最多 6 个可接单的服务类目。 */
public class SybeRoActivity extends AppCompatActivity {
    // 1 = opened by the grab check because no skill is set yet.
    public static int mode;
    /**
     * Category ids currently chosen. Chip colors come from contains on this list and the save
     * label from its size.
     */
    public final ArrayList<Integer> selectedIds = new ArrayList<>();
    public ViewGroup chipGroup;
    public TextView saveButton;

    /**
     * Selected chips get white text on the accent fill, and others get grey text on a light fill.
     * The corner radius is 18 dp scaled by density, e.g. 36 px at density 2.0.
     */
    public static void styleChip(TextView chip, Category c, boolean selected, float density) {
        chip.setText(c.icon + " " + c.name);
        chip.setTextColor(selected ? Color.WHITE : Color.parseColor("#5C6280"));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(18 * density);
        bg.setColor(Color.parseColor(selected ? "#6C5CE7" : "#F2F3F7"));
        chip.setBackground(bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill);
        // Stored in a static field, so opening another instance overwrites it. A missing extra
        // gives 0.
        mode = getIntent().getIntExtra("mode", 0);
        findViewById(R.id.btn_back).setOnClickListener(new SybeRoClickListener(this, 0));
        chipGroup = findViewById(R.id.skill_chips);
        saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new SybeRoClickListener(this, 1));
        ((TextView) findViewById(R.id.tv_skill_hint)).setText(mode == 1 ? "接单前请先选择你擅长的技能类目（最多 6 个）" : "最多选择 6 个技能类目，只推送匹配的订单");
        // With no profile or no skill list, the selection starts empty, which leaves save
        // disabled.
        if (Api.me != null && Api.me.skillCats != null) selectedIds.addAll(Api.me.skillCats);
        // Draws from whatever Categories already holds, so the grid is filled before the refresh
        // is requested.
        onSkillsLoaded();
        Categories.refresh(new SkillListCallback(this));
    }

    public void onSkillsLoaded() {
        // Clearing first lets this run again without adding a second set of chips.
        chipGroup.removeAllViews();
        List<Category> cats = Categories.get();
        float density = getResources().getDisplayMetrics().density;
        for (Category c : cats) {
            TextView chip = new TextView(this);
            chip.setGravity(Gravity.CENTER);
            chip.setTextSize(14);
            // Padding is 12 dp sideways and 9 dp vertically, e.g. 36 px and 27 px at density 3.0.
            chip.setPadding((int) (12 * density), (int) (9 * density), (int) (12 * density), (int) (9 * density));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.setMargins((int) (5 * density), (int) (5 * density), (int) (5 * density), (int) (5 * density));
            chip.setLayoutParams(lp);
            styleChip(chip, c, selectedIds.contains(c.id), density);
            chip.setOnClickListener(new ClickDispatcher(c.id, 4, this));
            chipGroup.addView(chip);
        }
        updateConfirmState();
    }

    public void updateConfirmState() {
        // Save is disabled and dimmed to half opacity while nothing is chosen.
        saveButton.setEnabled(!selectedIds.isEmpty());
        saveButton.setAlpha(selectedIds.isEmpty() ? 0.5f : 1f);
        // Shows the count against 6, e.g. 保存（3/6） with three ids chosen.
        saveButton.setText("保存（" + selectedIds.size() + "/6）");
    }
}
