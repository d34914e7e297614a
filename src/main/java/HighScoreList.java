/*
 * Draws a list of rows: plain centred labels, or, when values is non-null, rank, name and score
 * from Game.highScoreNames and Game.highScores for the current level. reset places the columns
 * and, on screen state 26 or a pending Game.scoreDirty, inserts Game.score into that table and
 * marks its row. update drives a blink timer that makes the marked row flash in render and, when
 * rows overflow the height, scrolls them up one pixel per call after a pause.
 */
import javax.microedition.lcdui.Graphics;

public class HighScoreList implements Component {

	private String[] labels;

	private int pageCount;

	private int rowHeight;

	private int itemCount;

	private int pageSize;

	private int scrollOffset;

	private boolean scrollActive;

	private boolean scrollable;

	private int scrollDelay;

	private int highlightRow;

	private BitmapFont renderer;

	private int rankX;

	private int nameX;

	private int scoreX;

	private boolean showRanks;

	private int rankWidth;

	private final int visibleRows;

	private final int padding = 4;

	private int top;

	private int left;

	private int width;

	private int height;

	private int contentX;

	private int contentY;

	private int contentWidth;

	private int marginX;

	private int marginY;

	private boolean hasValues;

	private int blinkTimer;

	private int blinkPeriod;

	public HighScoreList(final String[] items, final int[] values, final int x, final int y, final int width, final int height, final int marginX, final int marginY, final BitmapFont renderer) {

		// Half a second of frames; a blink cycle lasts twice this plus one call, about one second.
		this.blinkPeriod = Game.framesPerSecond / 2;

		this.renderer = renderer;

		// Must come before setItems, which divides the height by the row height.
		this.setBounds(x, y, width, height, marginX, marginY);

		if (values == null) this.hasValues = false;
		else this.hasValues = true;

		this.setItems(items);

		this.visibleRows = 8;

		this.reset();

	}

	public void setBounds(final int x, final int y, final int width, final int height, final int marginX, final int marginY) {
		
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
		this.marginX = marginX;
		this.marginY = marginY;

		this.contentX = this.left + this.marginX;
		this.contentY = this.top + this.marginY;
		this.contentWidth = this.width - (this.marginX * 2);
		
	}
	
	private void setItems(final String[] items) {

		this.labels = items;
		if (this.hasValues) this.rowHeight = this.renderer.lineHeight + 3;
		else this.rowHeight = this.renderer.lineHeight;
		this.itemCount = this.labels.length;
		this.pageSize = this.height / this.rowHeight;

		if (this.itemCount <= this.pageSize) {
			this.pageCount = 0;
			this.scrollable = false;
		} else {

			// Example: height 100 and rowHeight 13 give 7 rows; with 10 items the list scrolls,
			// and one row is given up, leaving 6.
			this.pageSize--;
			if (this.pageSize <= 0) this.pageSize = 1;
			this.pageCount = this.itemCount / this.pageSize - 1;
			if (this.itemCount % this.pageSize > 0) this.pageCount++;
			this.scrollable = true;

		}

		// A row index past the end of the table, so no row blinks until a score is inserted.
		this.highlightRow = Game.scoreCount + 1;

	}

	public void reset() {

		int i = 0;

		this.scrollOffset = 0;
		this.scrollActive = false;
		this.scrollDelay = Game.framesPerSecond;

		this.showRanks = true;
		this.rankWidth = this.renderer.stringWidth("9");
		this.rankX = this.contentX;
		this.nameX = this.rankX + (this.rankWidth * 3);
		this.scoreX = this.nameX + (this.rankWidth * (this.visibleRows + 1));

		// Checks whether three digit widths for the rank, visibleRows + 1 for the name and four
		// for the score fit; with digit width 6 that needs 96 pixels, and a narrower area drops
		// the rank column.
		if (this.scoreX - this.rankX + (this.rankWidth * 4) > this.contentWidth) {

			this.nameX = this.contentX;
			this.showRanks = false;

		}
		
		// The score column is always placed four digit widths in from the right content edge,
		// whether or not ranks show.
		this.scoreX = (this.contentX + this.contentWidth) - (this.rankWidth * 4);

		// insert the pending score into the current level's table
		if (Game.screenState == 26 || Game.scoreDirty) {

			Game.scoreDirty = false;

			this.highlightRow = Game.scoreCount + 1;

			if (Game.score > 0) {

				// Finds the first stored score strictly lower; a tie ranks below the existing
				// entry. Example: a row of 750, 700, 650, 600 and a score of 620 stop at index 3.
				for (i = 0; i < Game.scoreCount; i++) {

					if (Game.score > Game.highScores[Game.levelIndex][i]) {

						this.highlightRow = i;
						break;

					}

				}

				if (this.highlightRow < Game.scoreCount) {

					// Shifts from the bottom up so no entry is overwritten before it moves; the
					// last entry falls off the table.
					for (i = Game.scoreCount - 2; i >= this.highlightRow; i--) {

						Game.highScoreNames[Game.levelIndex][i + 1] = Game.highScoreNames[Game.levelIndex][i];
						Game.highScores[Game.levelIndex][i + 1] = Game.highScores[Game.levelIndex][i];

					}

					Game.highScoreNames[Game.levelIndex][this.highlightRow] = Game.playerNames[Game.playerIndex];
					Game.highScores[Game.levelIndex][this.highlightRow] = Game.score;

				}

				// Cleared even when the score did not place, so a later reset does not insert it
				// again.
				Game.score = 0;

			}

		}

	}

	public void onKey(final int key) {

		return;

	}

	public void update() {

		if (this.blinkTimer > 0) this.blinkTimer--;
		else this.blinkTimer = this.blinkPeriod * 2;

		if (!this.scrollable) return;

		if (this.scrollActive) {

			this.scrollOffset--;

			// Once the last row has moved a full row above the top, the offset jumps to the height
			// so the list re-enters from the bottom.
			if (this.top + this.rowHeight * (this.itemCount - 1) + this.scrollOffset < this.top - this.rowHeight) this.scrollOffset = this.height;

		} else {

			if (this.scrollDelay-- <= 0) this.scrollActive = true;

		}

	}

	public void render(final Graphics g) {

		int i = 0;

		final int startY = this.contentY;

		int y = 0;

		final int minY = this.top - this.rowHeight;
		final int maxY = this.top + this.height;

		g.setClip(this.left, this.top, Game.screenWidth - this.left * 2 + this.rankWidth, this.height);

		final int centeredTop = this.top + this.height / 2 - (this.rowHeight * this.itemCount) / 2;

		for (i = 0; i < this.itemCount; i++) {

			y = startY + (this.rowHeight * i) + this.scrollOffset;

			if (y > minY && y < maxY) {

				if (!this.hasValues) {

					if (!this.scrollable) this.renderer.drawText(g, labels[i], Game.screenWidth / 2, centeredTop + this.rowHeight * i, Graphics.TOP | Graphics.HCENTER, true);
					else this.renderer.drawText(g, labels[i], Game.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER, true);

				} else {

					// the newly entered row blinks
					if (this.highlightRow != i || this.blinkTimer < this.blinkPeriod) {

						if (this.showRanks) {

							if (i + 1 < 10) this.renderer.drawText(g, "0" + (i + 1), this.rankX, y, Graphics.TOP | Graphics.LEFT, true);
							else this.renderer.drawText(g, "" + (i + 1), this.rankX, y, Graphics.TOP | Graphics.LEFT, true);

						}

						this.renderer.drawText(g, Game.highScoreNames[Game.levelIndex][i], this.nameX, y, Graphics.TOP | Graphics.LEFT, true);
						this.renderer.drawText(g, Game.highScores[Game.levelIndex][i] + "", this.scoreX, y, Graphics.TOP | Graphics.LEFT, true);

					}

				}

			}

		}

		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

	}

}
