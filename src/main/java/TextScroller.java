/*
 * Wraps text to the inner width with its BitmapFont and, when the lines overflow the box, splits
 * them into pages with arrows. setText must run before update or render, as it builds the lines
 * and page layout. onKey requests a page change, and update slides the text one line height per
 * call until that page's first line reaches the top.
 */
import javax.microedition.lcdui.Graphics;

public class TextScroller implements Component {

	public String[] lines;

	public boolean locked;

	private int page;

	private int pageCount;

	private int lineHeight;

	private int lineCount;

	private int linesPerPage;

	private int textColor;

	private int arrowColor;

	private int x;

	private int y;

	private int width;

	private int height;

	private int textX;

	private int textY;

	private int textWidth;

	private int textHeight;

	private int paddingX;

	private int paddingY;

	private int scrollOffset;

	private int scrollStep;

	private boolean scrolling;

	private boolean stopped;

	private int scrollDelay;

	public BitmapFont renderer;

	public boolean fixedPosition;

	public TextScroller(final int x, final int y, final int width, final int height, final int paddingX, final int paddingY, final BitmapFont renderer) {

		this.locked = false;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.paddingX = paddingX;
		this.paddingY = paddingY;

		this.textX = this.x + this.paddingX;
		this.textY = this.y + this.paddingY;
		this.textWidth = this.width - (this.paddingX * 2);
		this.textHeight = this.height - (this.paddingY * 2);

		this.renderer = renderer;

		this.fixedPosition = false;

		this.setTextColor(0xffffff);
		this.setArrowColor(0xffffff);

	}

	public void reset() {

		this.scrollOffset = 0;
		this.page = 0;

	}

	public void setText(final String text) {

		this.scrollOffset = 0;
		this.scrolling = false;
		this.scrollDelay = Game.framesPerSecond * 3;
		this.scrollStep = 0;

		this.lineHeight = this.renderer.lineHeight;

		this.lines = this.renderer.wrapText(text, this.textWidth);
		this.lineCount = this.lines.length;

		this.page = 0;
		this.stopped = false;
		this.linesPerPage = (this.height - this.paddingY) / this.lineHeight;
		if (this.lineCount <= this.linesPerPage) {

			this.pageCount = 0;
			this.linesPerPage = this.lineCount;

		} else {

			// leave room for the arrows
			this.linesPerPage -= 2;
			if (this.linesPerPage <= 0) this.linesPerPage = 1;
			// Example: with 4 lines per page, 10 lines give pageCount 2 (pages 0 to 2); 9 lines
			// give 1, since a remainder of 0 or 1 drops a page.
			this.pageCount = this.lineCount / this.linesPerPage;
			if (this.lineCount % this.linesPerPage == 1) this.pageCount--;
			else if (this.lineCount % this.linesPerPage == 0) this.pageCount--;

		}

		// Recomputed so centring and the drawing limits in render match the visible lines.
		this.textHeight = this.linesPerPage * this.lineHeight;

	}

	public void setTextColor(final int color) {

		this.textColor = color;

	}

	public void setArrowColor(final int color) {

		this.arrowColor = color;

	}

	public void onKey(final int gameKey) {

		switch (gameKey) {

			case 3:

				this.scroll(-1);
				// Key code 3 pages back, sliding the text down, and 4 pages forward, sliding it
				// up.
				this.scrollStep = this.renderer.lineHeight;

				break;

			case 4:

				this.scroll(1);
				this.scrollStep = -this.renderer.lineHeight;

				break;

		}

	}

	private void scroll(final int dir) {

		this.stopped = false;

		// A press during an animation is ignored; out-of-range pages are clamped without starting
		// a slide.
		if (this.scrolling) return;

		this.page += dir;

		if (this.page < 0) this.page = 0;
		else if (this.page > this.pageCount) this.page = this.pageCount;
		else this.scrolling = true;

	}

	public void update() {

		int scrollY = 0;

		if (this.scrolling) {

			this.scrollOffset += this.scrollStep;
			// Example: lineHeight 10 and 4 lines per page, moving from page 0 to 1 with step -10,
			// stops after four calls when the offset reaches -40.
			scrollY = this.textY + (this.lineHeight * (this.page * this.linesPerPage) + this.scrollOffset);

			if (this.scrollStep < 0) {

				if (scrollY <= this.textY) this.scrolling = false;

			} else {

				if (scrollY >= this.textY) this.scrolling = false;

			}

		}

	}

	public void render(final Graphics g) {

		int i = 0;

		g.setColor(this.textColor);

		final int centerX = this.x + this.width / 2;
		final int minY = this.textY - this.lineHeight;
		final int maxY = this.textY + this.textHeight + this.lineHeight;
		int scrollY = 0;

		final int startY = this.y + this.height / 2 - this.textHeight / 2;
		int y = 0;

		for (i = 0; i < this.lineCount; i++) {

			// Paged or fixed text is offset by the scroll and drawn only within one line above or
			// below the text area; otherwise the lines are centred in the box.
			if (this.pageCount > 0 || this.fixedPosition) {

				scrollY = this.textY + (this.lineHeight * i) + this.scrollOffset;
				if (scrollY > minY && scrollY < maxY) this.renderer.drawText(g, this.lines[i], centerX, scrollY, Graphics.TOP | Graphics.HCENTER);

			} else {

				y = startY + this.lineHeight * i;

				this.renderer.drawText(g, this.lines[i], centerX, y, Graphics.TOP | Graphics.HCENTER);

			}

		}

		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);

		if (this.pageCount > 0) {

			g.setColor(this.arrowColor);

			final int size;

			if (Game.screenWidth <= 132) size = 6;
			else size = 10;

			final int leftX = (centerX - (size / 2));
			final int rightX = (centerX + (size / 2));

			final int y2 = this.textY + (this.lineHeight * (this.linesPerPage + 1)) - (this.paddingY / 2) + (this.renderer.lineHeight - size);

			if (this.page > 0) this.drawUpArrow(g, leftX, y2, size);

			if (this.page < this.pageCount && !this.stopped) this.drawDownArrow(g, rightX, y2, size);

		}

	}

	public void drawUpArrow(final Graphics g, final int sx, final int sy, final int size) {

		int dx = 0;
		int dy = 0;

		// Row i spans from sx - i to sx + i, widening downward under an upward point; with size 10
		// it draws six rows and stops once the span reaches 10.
		for (int i = 0; i < size; i++) {

			g.drawLine(sx + dx, sy + dy, sx + i, sy + dy);

			if ((sx + i) - (sx + dx) >= size) break;

			dx--;
			dy++;

		}

	}

	public void drawDownArrow(final Graphics g, final int sx, final int sy, final int size) {

		int dx = 0;
		int dy = 0;

		// Row k spans from sx + k to sx + size - k, narrowing downward into a point; it stops when
		// the two ends meet.
		for (int i = size; i > 0; i--) {

			g.drawLine(sx + dx, sy + dy, sx + i, sy + dy);

			if (sx + i <= sx + dx) break;

			dx++;
			dy++;

		}

	}

}
