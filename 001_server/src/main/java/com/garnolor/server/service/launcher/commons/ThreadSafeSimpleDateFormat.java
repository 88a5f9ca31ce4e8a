/*
 * A SimpleDateFormat whose format and parse overrides hold the instance's own lock, so calls to
 * them from several threads on one shared instance run one at a time instead of overlapping on the
 * parent's mutable calendar state.
 */
package com.garnolor.server.service.launcher.commons;

import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @see SimpleDateFormat
 *
 */
public class ThreadSafeSimpleDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -4435972912246796103L;

	public ThreadSafeSimpleDateFormat(String pattern) {
		super(pattern);
	}
	
	public ThreadSafeSimpleDateFormat(String pattern, DateFormatSymbols formatSymbols) {
		super(pattern, formatSymbols);
	}
	
	public ThreadSafeSimpleDateFormat(String pattern, Locale locale) {
		super(pattern, locale);
	}
	
	/**
	 * Both overrides lock this, the same monitor, so a parse never interleaves with a format on
	 * the same object.
	 */
	@Override
	public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
		synchronized (this) {
			return super.format(date, toAppendTo, pos);
		}
	}
	
	@Override
	public Date parse(String text, ParsePosition pos)  {
		synchronized (this) {
			return super.parse(text, pos);
		}
	}
}
