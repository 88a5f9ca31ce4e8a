package com.garnolor.server.service.launcher.gui;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Helper class to perform control background/foreground and border setups.
 */
public class DecorationHelper {
	/**
	 * Original colors and border of each decorated control, stored once so markValid can restore
	 * them after error or warning styling.
	 */
	private Map<JComponent, ControlData > colorMap = new HashMap<JComponent, ControlData>();
	
	private ControlData errorColors = new ControlData(new Color(0x80, 0x00, 0x00), new Color(0xFF, 0xE8, 0xE8), new LineBorder(new Color(0x80, 0x00, 0x00)));
	/**
	 * A null border here makes markWarning leave the control's current border unchanged.
	 */
	private ControlData warningColors = new ControlData(new Color(0x00, 0x00, 0x00), new Color(0xFF, 0xFF, 0xE8), null);

	/**
	 * Store color configuration of given control.
	 * @param control control to be processed
	 */
	public void ensureControlColors(JComponent control) {
		// Only the first call stores a snapshot. Later calls must not overwrite it, because by
		// then the control may carry error or warning styling.
		ControlData cc = colorMap.get(control);
		if (cc == null) {
			colorMap.put(control, new ControlData(control));
		}
	}
	
	/**
	 * Mark given control as OK = reimpose old colors.
	 * @param control control to fix
	 */
	public void markValid(JComponent control) {
		// Guarantees an entry, so cc is never null below. For a control that was never decorated,
		// this simply re-applies its current look.
		ensureControlColors(control);
		ControlData cc = colorMap.get(control);
		control.setForeground(cc.getFg());
		control.setBackground(cc.getBg());
		control.setBorder(cc.getBorder());
		// A null tooltip removes any problem message left by markInvalid or markWarning.
		control.setToolTipText(null);
	}

	/**
	 * Mark given control as invalid = apply error coloring
	 * @param control given control to process
	 * @param message tool tip to describe problem
	 */	
	public void markInvalid(JComponent control, String message) {
		ensureControlColors(control);
		control.setForeground(errorColors.fg);
		control.setBackground(errorColors.bg);
		if (errorColors != null) {
			control.setBorder(errorColors.border);
		}
		control.setToolTipText(message);
	}

	/**
	 * Mark given control as suspicious = apply warning coloring
	 * @param control given control to process
	 * @param message tool tip to describe problem
	 */	
	public void markWarning(JComponent control, String message) {
		ensureControlColors(control);
		control.setForeground(warningColors.fg);
		control.setBackground(warningColors.bg);
		// Null means the warning style keeps whatever border the control has.
		if (warningColors.border != null) {
			control.setBorder(warningColors.border);
		}
		control.setToolTipText(message);
	}
	
	
	/**
	 * Snapshot of a foreground color, a background color and a border, either read from a
	 * component or given explicitly.
	 */
	private static class ControlData {
		private ControlData(JComponent component) {
			this.bg = component.getBackground();
			this.fg = component.getForeground();
			this.border = component.getBorder();
		}
		
		private ControlData(Color foreground, Color background, Border border) {
			this.bg = background;
			this.fg = foreground;
			this.border = border;
		}
		
		private Color bg;
		private Color fg;
		private Border border;

		public Color getBg() {
			return bg;
		}

		public Color getFg() {
			return fg;
		}

		public Border getBorder() {
			return border;
		}
	}
}
