/*
 * Draws a 3x3 grid sized to the smaller of the content width and height, and turns touches into an
 * ordered list of shared Cell objects. A gesture runs down, move, up: down clears the old pattern,
 * each move may add the dot under the finger through touchCell, and up reports the whole pattern
 * to the listener; cancel clears it. The pattern list and the used table are kept in step by
 * addCell and resetCells, and onDraw reads both.
 */
package com.cydetia.view.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch. Crossing a dot adds it (a dot skipped
 * over on a straight line between two added dots is added too); each dot is used once. The
 * listener hears the start, each added cell, the end of the drawing and the clearing.
 */
public class LockPatternView extends View {

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** How the drawn pattern is shown. */
	public enum DisplayMode {
		Correct, Wrong
	}

	/** A dot of the grid; one shared instance per dot, so patterns compare with equals. */
	public static final class Cell {
		/**
		 * Filled once by the static block, so Cell.of returns the same object for a row and
		 * column; a row or column outside 0..2 throws ArrayIndexOutOfBoundsException.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int r = 0; r < 3; r++) {
				for (int c = 0; c < 3; c++) {
					CELLS[r][c] = new Cell(r, c);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			return CELLS[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}
	}

	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] used = new boolean[3][3];
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean drawing;
	private float touchX, touchY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** "0".."8" per cell (row * 3 + column), in drawing order. */
	public static String patternToPatternString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern) {
			// Example: (0,0), (1,1), (2,2) give "048".
			sb.append(cell.getRow() * 3 + cell.getColumn());
		}
		return sb.toString();
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** Shows the given pattern in the given mode. */
	public void setPattern(DisplayMode mode, List<Cell> cells) {
		// The cells are added as given, without the in-between dots touchCell would add and
		// without calling the listener.
		resetCells();
		for (Cell cell : cells) {
			addCell(cell);
		}
		setDisplayMode(mode);
	}

	public void clearPattern() {
		resetCells();
		displayMode = DisplayMode.Correct;
		invalidate();
		if (listener != null) {
			listener.onPatternCleared();
		}
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public List<Cell> getPattern() {
		// A read-only view over the live list, so it changes when the next gesture starts; the
		// listener callbacks get copies instead.
		return Collections.unmodifiableList(pattern);
	}

	private void resetCells() {
		pattern.clear();
		for (boolean[] row : used) {
			java.util.Arrays.fill(row, false);
		}
		drawing = false;
	}

	private void addCell(Cell cell) {
		used[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
	}

	private float cellSize() {
		// Example: a 300 by 450 content area gives 100 per cell, and the grid sits in the top-left
		// 300 by 300.
		return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellSize() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellSize() * (row + 0.5f);
	}

	/** The cell whose dot area (70% of its square) holds the point, or null. */
	private Cell hit(float x, float y) {
		float size = cellSize();
		int column = (int) ((x - getPaddingLeft()) / size);
		int row = (int) ((y - getPaddingTop()) / size);
		// A size of 0, as before layout, or a point past the grid gives null.
		if (size <= 0 || row < 0 || row > 2 || column < 0 || column > 2) {
			return null;
		}
		float dx = x - centerX(column), dy = y - centerY(row), r = size * 0.35f;
		// Example at size 100: the radius is 35, so a point 40 pixels right of a dot's centre
		// misses it and one 30 pixels away hits.
		return dx * dx + dy * dy <= r * r ? Cell.of(row, column) : null;
	}

	private void touchCell(float x, float y) {
		Cell cell = hit(x, y);
		// Used dots are ignored, so moving back over one neither adds nor repeats it.
		if (cell == null || used[cell.getRow()][cell.getColumn()]) {
			return;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.getRow() - last.getRow(), dc = cell.getColumn() - last.getColumn();
			// Passes only when both steps are 0 or ±2, i.e. the new dot lies two away along a row,
			// column or diagonal: from (0,0) to (0,2) the middle (0,1) is added first, and from
			// (0,0) to (2,2) it is (1,1). A jump such as (0,0) to (1,2) adds no middle.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
				Cell middle = Cell.of(last.getRow() + dr / 2, last.getColumn() + dc / 2);
				if (!used[middle.getRow()][middle.getColumn()]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		if (listener != null) {
			// The listener gets a copy, so it can keep or change it without touching the view's
			// list.
			listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other views while input is off or the view is
		// disabled.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch starts a fresh pattern in the Correct colour, wiping a Wrong pattern
				// left on screen.
				resetCells();
				displayMode = DisplayMode.Correct;
				drawing = true;
				if (listener != null) {
					listener.onPatternStart();
				}
				touchCell(touchX, touchY);
				break;
			case MotionEvent.ACTION_MOVE:
				if (drawing) {
					touchCell(touchX, touchY);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (drawing) {
					drawing = false;
					// An up with no dot crossed ends the drawing without reporting anything.
					if (!pattern.isEmpty() && listener != null) {
						listener.onPatternDetected(new ArrayList<Cell>(pattern));
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture is dropped entirely, and the listener hears
				// onPatternCleared.
				clearPattern();
				break;
			default:
				break;
		}
		// Redrawing after every event moves the line that follows the finger.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xe6, 0x43, 0x40) : Color.rgb(0x00, 0xac, 0xe6);
		linePaint.setColor(color);
		linePaint.setStrokeWidth(size * 0.06f);
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
		}
		if (drawing && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			// This loose line from the last dot follows the finger only while drawing; after up,
			// only the lines between dots remain.
			canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
		}
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				dotPaint.setColor(used[r][c] ? color : Color.rgb(0xa6, 0xa6, 0xa6));
				// Used dots are drawn bigger and in the mode colour, unused ones smaller and grey;
				// the dots come last so they sit over the lines.
				canvas.drawCircle(centerX(c), centerY(r), size * (used[r][c] ? 0.16f : 0.1f), dotPaint);
			}
		}
	}
}
