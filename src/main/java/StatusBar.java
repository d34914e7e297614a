import javax.microedition.lcdui.Graphics;

/** The screen's frame: the background, the title band at the top and the soft-key band at the bottom. */
public class StatusBar {

	private boolean shown;

	private boolean headerShown;

	private boolean footerShown;

	private String title;

	/** Where a title wider than the screen has scrolled to. */
	private int titleOffset;

	public void setShown(final boolean shown) {

		this.shown = shown;

	}

	public void setStatusVisible(final boolean visible) {

		this.setShown(visible);

	}

	public void setHeaderShown(final boolean shown) {

		this.headerShown = shown;

	}

	public void setFooterShown(final boolean shown) {

		this.footerShown = shown;

	}

	public void setTitle(final String title) {

		this.title = title;
		// A new title starts unscrolled instead of at the old title's offset.
		this.titleOffset = 0;

	}

	/** Scrolls a title that does not fit. */
	public void update() {

		if (this.title == null) return;

		final int width = Game.buttonRenderer.stringWidth(this.title);

		if (width > Game.screenWidth) {

			this.titleOffset += 2;
			// Once the title has scrolled its whole width off the left, it restarts just beyond
			// the right edge: drawn at x = -offset, an offset of -screenWidth puts it at x =
			// screenWidth.
			if (this.titleOffset > width) this.titleOffset = -Game.screenWidth;

		}

	}

	public void paintBackground(final Graphics g) {

		g.setColor(0x482E92);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

	}

	public void paintForeground(final Graphics g) {

		if (!this.shown) return;

		g.setColor(0x2A1A5E);

		if (this.headerShown && this.title != null) {

			g.fillRect(0, 0, Game.screenWidth, Game.headerHeight);

			if (Game.buttonRenderer.stringWidth(this.title) > Game.screenWidth) Game.buttonRenderer.drawString(g, this.title, -this.titleOffset, Game.titleTop, Graphics.TOP | Graphics.LEFT);
			else Game.buttonRenderer.drawString(g, this.title, Game.centerX, Game.titleTop, Graphics.TOP | Graphics.HCENTER);

			// Sets the band colour again for the footer fill below, in case drawing the title
			// changed it.
			g.setColor(0x2A1A5E);

		}

		if (this.footerShown) g.fillRect(0, Game.playHeight, Game.screenWidth, Game.softKeyHeight);

	}

}
