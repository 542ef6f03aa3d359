package app.cursor;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import app.widget.SuggestionsAdapter;

/**
 * Runs the suggestion query on the Filter worker thread and hands the resulting cursor back to the
 * adapter on the UI thread.
 */
public final class SuggestionFilter extends Filter {
	public CursorBinder adapter;

	@Override
	public final CharSequence convertResultToString(Object resultValue) {
		return ((SuggestionsAdapter) adapter).convertToString((Cursor) resultValue);
	}

	@Override
	public final FilterResults performFiltering(CharSequence constraint) {
		SuggestionsAdapter suggestions = (SuggestionsAdapter) adapter;
		// A null constraint is queried as an empty string.
		String query = constraint == null ? "" : constraint.toString();
		View searchView = suggestions.searchView;
		Cursor cursor = null;
		// 搜索框可见时才查询
		if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
			try {
				cursor = suggestions.querySuggestions(suggestions.searchable, query);
				// 在后台线程中预先填充 cursor
				if (cursor != null) {
					// Calling getCount forces the query to run on this worker thread rather than
					// on the UI thread.
					cursor.getCount();
				}
			} catch (RuntimeException e) {
				Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
				// A failed query produces empty results instead of an exception.
				cursor = null;
			}
		}
		FilterResults results=new FilterResults();
		if (cursor != null) {
			results.count=cursor.getCount();
			results.values=cursor;
		}
		else {
			results.count=0;
			results.values=null;
		}
		return results;
	}

	@Override
	public final void publishResults(CharSequence constraint, FilterResults results) {
		//如果游标存在且有新结果,就更新适配器
		Cursor cursor = ((CursorListAdapter) adapter).cursor;
		// Null results leave the current cursor in place, and a cursor identical to the current
		// one is not swapped again.
		if (results.values != null && results.values != cursor) {
			Cursor newCursor = (Cursor) results.values;
			((SuggestionsAdapter) adapter).swapCursor(newCursor);
		}
	}
}
