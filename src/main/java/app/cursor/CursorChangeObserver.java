package app.cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import androidx.emoji2.text.t_2;

/**
 * Cursor 数据变更监听
 */
public final class CursorChangeObserver extends ContentObserver {
	/**
	 * Only kind 0 is ever set by the shown constructor, so the target is always a
	 * CursorListAdapter here; the kind 1 branch casts target to t_2.
	 */
	public final Object target;
	public final int kind;

	public CursorChangeObserver(CursorListAdapter adapter) {
		super(new Handler());
		kind = 0;
		target = adapter;
	}

	/**
	 * For kind 0 this returns true, so changes the adapter itself causes on its cursor still
	 * trigger a requery.
	 */
	@Override
	public final boolean deliverSelfNotifications() {
		switch (kind) {
			case 0:
			    return true;
			default:
			    return super.deliverSelfNotifications();
		}
	}

	@Override
	public final void onChange(boolean selfChange) {
		switch (kind) {
			case 0: {
		        CursorListAdapter adapter = (CursorListAdapter) target;
				// Requery only a live cursor when autoRequery is on. A closed or null cursor is
				// skipped, so dataValid keeps its old value.
				if (adapter.autoRequery && adapter.cursor != null && !adapter.cursor.isClosed()) {
					adapter.dataValid = adapter.cursor.requery();
				}
				break;
			}
			default:
				super.onChange(selfChange);
		}
	}

	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		switch (kind) {
			case 1:
				((t_2) target).c();
				break;
			default:
				super.onChange(selfChange, uri);
		}
	}
}
