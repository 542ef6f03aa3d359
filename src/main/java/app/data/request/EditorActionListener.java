package app.data.request;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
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
				// The IME done action submits the password. It only consumes
				// the event when it handles it.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					s.submit();
					return true;
				}
				break;
			default:
				SearchActivity searchActivity = (SearchActivity) target;
				// The IME search action runs a search with the current input
				// text.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchActivity.search(searchActivity.searchInput.getText().toString());
					return true;
				}
				break;
		}
		return false;
	}
}
