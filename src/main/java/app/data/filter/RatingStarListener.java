/*
 * Click listener for one of five rating stars. count is the star's zero-based index, and rating is
 * a one-element array shared by all the stars, so the chosen value can be read outside the
 * listener. Both kinds store count + 1 and colour the stars up to the clicked one; they differ
 * only in colours.
 */
package app.data.filter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.garrera.app.ui.detail.DetailActivity;

/** DetailActivity 里评价星级的点击：记录星值，并按 kind 用不同颜色点亮前几颗星（共 5 颗）。 */
public final class RatingStarListener implements View.OnClickListener {
    public final int kind;
    public final int[] rating;
    public final int count;
    public final TextView[] stars;

    public RatingStarListener(int[] rating, int count, TextView[] stars, int kind) {
        this.kind = kind;
        this.rating = rating;
        this.count = count;
        this.stars = stars;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0 -> {
                // Clicking the third star (count 2) stores 3 and lights indices 0 to 2. The stars
                // array must hold at least five views.
                this.rating[0] = this.count + 1;
                TextView[] arr = this.stars;
                for (int i = 0; i < 5; i++) {
                    arr[i].setTextColor(Color.parseColor(i <= this.count ? "#FFB800" : "#E9ECF3"));
                }
            }
            default -> {
                this.rating[0] = this.count + 1;
                TextView[] arr2 = this.stars;
                for (int i2 = 0; i2 < 5; i2++) {
                    arr2[i2].setTextColor(i2 < this.rating[0]
                            ? -19712 /* #FFB300 */ : -2499352 /* #D9DCE8 */);
                }
            }
        }
    }
}
