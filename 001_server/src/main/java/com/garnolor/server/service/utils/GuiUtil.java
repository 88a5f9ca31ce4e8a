/*
 * Small Swing helpers for centring a window, loading a classpath image, and a panel that paints
 * that image stretched to a fixed size.
 */
package com.garnolor.server.service.utils;

import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Window;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 *
 * Utility methods for GUI related operations
 */
public class GuiUtil {

	public static void centerOnScreen(Window w) {
		Rectangle screenB = getScreenBounds();
		Rectangle winB = w.getBounds();

		// Only the screen's width and height are used, so centring is relative to 0,0. For
		// example, a 1920x1080 screen and an 800x600 window give x 560 and y 240.
		w.setBounds(new Rectangle(screenB.width/2 - winB.width/2, screenB.height/2 - winB.height/2, winB.width, winB.height));
	}

	public static Rectangle getScreenBounds() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
	}

	public static Image createImage(String path, ClassLoader loader) {
		URL imgURL = loader.getResource(path);
		if (imgURL != null) {
			return new ImageIcon(imgURL).getImage();
		} else {
			// A missing resource gives null rather than an exception.
			return null;
		}
	}

	public static ImagePane createImagePane(String path, int width, int height, ClassLoader loader) {
		return new ImagePane(createImage(path, loader), width, height);
	}
	/**
	 * getWidth and getHeight report the constructor sizes, not the laid-out bounds, and paint
	 * draws the image scaled to exactly that size.
	 */
	public static class ImagePane extends JPanel {
		private static final long serialVersionUID = -7574281921571554656L;

		private Image img;
		private int width;
		private int height;

		public ImagePane(Image img, int width, int height) {
			this.img = img;
			this.width  = width;
			this.height = height;
		}

		@Override
		public void paint(Graphics g) {
			g.drawImage(img, 0, 0, width, height, this);
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getWidth() {
			return width;
		}

	};
}
