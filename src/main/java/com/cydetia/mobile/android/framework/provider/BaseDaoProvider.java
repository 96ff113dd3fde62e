package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of one table of the app's database (DBHelper) as models of type T: each non-static field of
 * the model is the column of its name. The fields set (non-null) in a model are the values written
 * or, for query and delete, the conditions (column = value, joined by AND). Values of types other
 * than String, numbers and Boolean are stored as JSON. Rows come back as maps of column to text
 * (null for NULL).
 */
public class BaseDaoProvider<T> {

	protected Context mContext;

	private final String table;

	public BaseDaoProvider(Context context, String table) {
		this.mContext = context;
		this.table = table;
	}

	private SQLiteDatabase db() {
		return DBHelper.getWriteConn(mContext);
	}

	/** The set fields of the model, column to value. */
	private ContentValues values(T model) {
		ContentValues cv = new ContentValues();
		for (Class<?> c = model.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
					continue;
				}
				f.setAccessible(true);
				Object v;
				try {
					v = f.get(model);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (v == null) {
					continue;
				}
				if (v instanceof String) {
					cv.put(f.getName(), (String) v);
				} else if (v instanceof Integer || v instanceof Long || v instanceof Double) {
					cv.put(f.getName(), v.toString());
				} else if (v instanceof Boolean) {
					cv.put(f.getName(), (Boolean) v);
				} else {
					cv.put(f.getName(), JSONUtil.toJSON(v));
				}
			}
		}
		return cv;
	}

	private static String where(ContentValues cv, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (String key : cv.keySet()) {
			sb.append(sb.length() > 0 ? " AND " : "").append(key).append("=?");
			args.add(cv.getAsString(key));
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public List<Map<String, Object>> query(T model) {
		return query(model, null);
	}

	public List<Map<String, Object>> query(T model, String orderBy) {
		List<String> args = new ArrayList<String>();
		String where = where(values(model), args);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Cursor cursor = db().query(table, null, where, args.toArray(new String[0]), null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	public boolean save(T model) {
		return db().insert(table, null, values(model)) != -1;
	}

	public Integer delete(T model) {
		List<String> args = new ArrayList<String>();
		String where = where(values(model), args);
		return db().delete(table, where, args.toArray(new String[0]));
	}

	/**
	 * Writes the model's set fields over its row: the row of its _id, or, when it has none, the row
	 * of the record IDs it carries (its set fields named ...ID). True when one row changed.
	 */
	public boolean update(T model) {
		ContentValues cv = values(model);
		Map<String, String> where = new HashMap<String, String>();
		for (String key : cv.keySet()) {
			if (cv.containsKey("_id") ? key.equals("_id") : key.endsWith("ID")) {
				where.put(key, cv.getAsString(key));
			}
		}
		return update(table, cv, where) == 1;
	}

	/** Sets the values on the rows of the table matching every column = value of where. */
	public int update(String table, ContentValues cv, Map<String, String> where) {
		StringBuilder sb = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (Map.Entry<String, String> e : where.entrySet()) {
			sb.append(sb.length() > 0 ? " AND " : "").append(e.getKey()).append("=?");
			args.add(e.getValue());
		}
		return db().update(table, cv, sb.toString(), args.toArray(new String[0]));
	}

	public void beginTransaction() {
		db().beginTransaction();
	}

	public void setTransactionSuccessful() {
		db().setTransactionSuccessful();
	}

	public void endTransaction() {
		db().endTransaction();
	}
}
