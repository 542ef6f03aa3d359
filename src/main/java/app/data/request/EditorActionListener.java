package app.data.request;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garrera.app.ui.SetPasswordActivity;
import com.garrera.app.ui.search.SearchActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {
	public final int kind;
	public final AppCompatActivity target;

	public EditorActionListener(AppCompatActivity target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (kind) {
			case 0:
				SetPasswordActivity s = (SetPasswordActivity) target;
				// Action ID 6 is the IME done action, which submits the password. It only consumes
				// the event when it handles it.
				if (actionId == 6) {
					s.submit();
					return true;
				}
				break;
			default:
				SearchActivity searchActivity = (SearchActivity) target;
				// Action ID 3 is the IME search action, which runs a search with the current input
				// text.
				if (actionId == 3) {
					searchActivity.search(searchActivity.searchInput.getText().toString());
					return true;
				}
				break;
		}
		return false;
	}
}
