package com.lanronia.ui.infrastructure.widgets.descedit;

import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.VerifyKeyListener;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.HTMLTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class ETStyledText extends StyledText
{
	// //////////// Constants ///////////////////////////////////////
	/**
	 * Marks clipboard HTML that was copied from this widget.
	 */
	private static final String EASTUDIO_HTML_HEADER = "<!DOCTYPE HTML EASTUDIO>"; //$NON-NLS-1$

	/**
	 * Opening tags wrapped around the HTML before parsing.
	 */
	private static final String START = "<html><body>"; //$NON-NLS-1$

	/**
	 * Closing tags wrapped around the HTML before parsing.
	 */
	private static final String END = "</body></html>"; //$NON-NLS-1$

	/**
	 * The styles that can be applied to text.
	 */
	public enum Style
	{
		BOLD, ITALIC, UNDERLINE, STRIKEOUT
	}

	// //////////// Variables ///////////////////////////////////////
	private String[] supportedTags = { "HTML", "BODY", "HEAD", "BR", "B", "STRONG", "I",
			"EM", "U", "S", "FONT", "COLOR", "SPAN" };

	private List<String> supportedTagList = Arrays.asList(supportedTags);

	private String[] formattingTags = { "B", "STRONG", "I", "EM", "U", "S", "FONT", "COLOR",
			"SPAN" };

	private List<String> formattingTagList =
			Arrays.asList(formattingTags);

	@SuppressWarnings("rawtypes")
	private List validTagList = Arrays.asList(HTML.getAllTags());

	private Vector<StyleRange> cachedStyles = new Vector<StyleRange>();

	/**
	 * Creates an ETStyledText widget.
	 * @param parent the parent for the widget.
	 */
	public ETStyledText(final Composite parent)
	{
		super(parent, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		setText(""); //$NON-NLS-1$
		addListeners();
	}

	/**
	 * Sets the style to be applied to the selection.
	 * @param newStyle the style to apply.
	 */
	public void setStyle(final Style newStyle)
	{
		Point selectionRange = getSelectionRange();
		int selectionStart = selectionRange.x;
		int selectionLength = selectionRange.y;
		int selectionRangeLength = selectionStart + selectionLength;
		if (selectionLength == 0)
		{
			return;
		}

		StyleRange[] styleRanges = getStyleRangesFromSelection();

		StyleRange master = styleRanges[0];
		setStyle(newStyle, master);

		// Applies only to remaining styles
		for (int i = 1; i < styleRanges.length; i++)
		{
			StyleRange styleRange = styleRanges[i];

			// Take into account the on / off sequence.
			if (newStyle == Style.BOLD)
			{
				if (getBold(styleRange.fontStyle) != getBold(master.fontStyle))
				{
					styleRange.fontStyle = styleRange.fontStyle ^ SWT.BOLD;
				}
			}
			else if (newStyle == Style.ITALIC)
			{
				if (getItalic(styleRange.fontStyle) != getItalic(master.fontStyle))
				{
					styleRange.fontStyle = styleRange.fontStyle ^ SWT.ITALIC;
				}
			}
			else if (newStyle == Style.UNDERLINE)
			{
				if (styleRange.underline != master.underline)
				{
					styleRange.underline = master.underline;
				}
			}
			else if (newStyle == Style.STRIKEOUT)
			{
				if (styleRange.strikeout != master.strikeout)
				{
					styleRange.strikeout = master.strikeout;
				}
			}

			setStyleRange(styleRange);
		}

		// Same start point. No selection length.
		setSelectionRange(selectionRangeLength, 0);
	}

	/**
	 * Sets the given style to the StyleRange.
	 * @param newStyle the style to apply.
	 * @param styleRange the StyleRange to to apply the style to.
	 */
	public void setStyle(final Style newStyle, final StyleRange styleRange)
	{
		StyleRange range = styleRange;

		if (newStyle == Style.BOLD)
		{
			range.fontStyle = range.fontStyle ^ SWT.BOLD;
		}
		else if (newStyle == Style.ITALIC)
		{
			range.fontStyle = range.fontStyle ^ SWT.ITALIC;
		}
		else if (newStyle == Style.UNDERLINE)
		{
			range.underline = !range.underline;
		}
		else if (newStyle == Style.STRIKEOUT)
		{
			range.strikeout = !range.strikeout;
		}

		setStyleRange(range);
	}

	/**
	 * Applies the FontData to the selection.
	 * @param data the FontData to apply.
	 */
	public void setStyleFont(final FontData data)
	{
		if ((data.getStyle() & SWT.BOLD) != 0)
		{
			setStyle(Style.BOLD);
		}
		else if ((data.getStyle() & SWT.ITALIC) > 0)
		{
			setStyle(Style.ITALIC);
		}
		else if (FontDataHelper.isUnderline(data))
		{
			setStyle(Style.UNDERLINE);
		}
		else if (FontDataHelper.isStrikeout(data))
		{
			setStyle(Style.STRIKEOUT);
		}
	}

	/**
	 * Applies the specified color to the selection based off of whether the
	 * foreground or background is set.
	 * @param foreground Set as true to set only the foreground color
	 * @param color The color to apply
	 */
	public void setStyleColor(final boolean foreground, final Color color)
	{
		Point selectionRange = getSelectionRange();
		int selectionStart = selectionRange.x;
		int selectionLength = selectionRange.y;

		if (selectionLength == 0)
		{
			return;
		}

		StyleRange range = null;

		StyleRange[] styleRanges = getStyleRangesFromSelection();

		for (int i = 0; i < styleRanges.length; i++)
		{
			range = styleRanges[i];

			if (foreground)
			{
				range.foreground = color;
			}
			else
			{
				range.background = color;
			}

			setStyleRange(range);
		}

		setSelectionRange(selectionStart + selectionLength, 0);// Same start
		// point. No
		// selection
		// length.
	}

	/**
	 * Grabs the color of the selected text if it is all the same.
	 * @return The common color. Returns black if there is no selection or it is not
	 * consistent.
	 */
	public Color getForegroundStyleColor()
	{
		Point sel = getSelectionRange();
		Color color = null;
		Color black = new Color(null, 0, 0, 0);

		for (int i = sel.x; i < sel.x + sel.y; i++)
		{
			StyleRange range = getStyleRangeAtOffset(i);

			if (i == sel.x)
			{
				color = (range != null && range.foreground != null) ? range.foreground : black;
			}
			else
			{
				Color nextColor = (range != null && range.foreground != null) ? range.foreground
						: black;

				if (!nextColor.equals(color))
				{
					return black;
				}
			}
		}

		return (color == null) ? black : color;
	}

	/**
	 * Grabs the color of the selected text if it is all the same.
	 * @return The common color. Returns white if there is no selection or it is not consistent.
	 */
	public Color getBackgroundStyleColor()
	{
		Point sel = getSelectionRange();
		Color color = null;
		Color white = new Color(null, 255, 255, 255);

		for (int i = sel.x; i < sel.x + sel.y; i++)
		{
			StyleRange range = getStyleRangeAtOffset(i);

			if (i == sel.x)
			{
				color = (range != null && range.background != null) ? range.background : white;
			}
			else
			{
				Color nextColor = (range != null && range.background != null) ? range.background
						: white;

				if (!nextColor.equals(color))
				{
					return white;
				}
			}
		}

		return (color == null) ? white : color;
	}

	/**
	 * Convenience function to invoke setStyle with a BOLD style.
	 */
	public void setStyleBold()
	{
		setStyle(Style.BOLD);
	}

	/**
	 * Convenience function to invoke setStyle with an ITALIC style.
	 */
	public void setStyleItalic()
	{
		setStyle(Style.ITALIC);
	}

	/**
	 * Convenience function to invoke setStyle with an UNDERLINE style.
	 */
	public void setStyleUnderline()
	{
		setStyle(Style.UNDERLINE);
	}

	/**
	 * Convenience function to invoke setStyle with a STRIKEOUT style.
	 */
	public void setStyleStrikeout()
	{
		setStyle(Style.STRIKEOUT);
	}

	@Override
	public void cut()
	{
		copy();
		getContent().replaceTextRange(getSelection().x,
				getSelectionText().length(), ""); //$NON-NLS-1$
	}

	@Override
	public void copy()
	{
		Clipboard clipboard = new Clipboard(getDisplay());

		HTMLTransfer htmlTransfer = HTMLTransfer.getInstance();
		String htmlText = convertSelectionToHTML();

		if (htmlText == null || htmlText.length() == 0)
		{
			clipboard.dispose();
			return;
		}

		htmlText = EASTUDIO_HTML_HEADER + htmlText;

		TextTransfer plainTextTransfer = TextTransfer.getInstance();
		String plainText = getSelectionText();

		if (plainText == null || plainText.length() == 0)
		{
			clipboard.dispose();
			return;
		}

		Object[] copyContent = { htmlText, plainText };
		Transfer[] types = { htmlTransfer, plainTextTransfer };
		clipboard.setContents(copyContent, types, DND.CLIPBOARD);
		clipboard.dispose();
	}

	@Override
	public void paste()
	{
		checkWidget();
		if (!getEnabled())
		{
			return;
		}

		Clipboard clipboard = new Clipboard(getDisplay());

		String plainText = (String) clipboard.getContents(TextTransfer.getInstance());

		String htmlText = (String) clipboard.getContents(HTMLTransfer.getInstance());

		boolean isPlainTextEmpty = (plainText == null || plainText.length() == 0);

		boolean isHtmlEmpty = (htmlText == null || htmlText.length() == 0);

		if (isPlainTextEmpty && isHtmlEmpty)
		{
			return;
		}

		// If copying something that was originally from StyledText, then paste HTML.
		if (htmlText != null &&
				htmlText.startsWith(EASTUDIO_HTML_HEADER, 0))
		{
			final Event event = new Event();
			event.start = getSelection().x;
			event.end = getSelection().y;
			event.text = StringUtilities.replaceSubString(htmlText,
					EASTUDIO_HTML_HEADER, ""); //$NON-NLS-1$
			sendPasteTextEvent(event);
			convertFromHTML(convertToHTML());
			if (plainText != null)
			{
				setSelection(event.start, event.start);
				setCaretOffset(event.start + plainText.length());
			}
			clipboard.dispose();
			return;
		}
		else
		{
			// Otherwise, just paste what was copied normally, as StyledText would paste it.
			super.paste();
			clipboard.dispose();
		}
	}

	/**
	 * Notifies the verify listeners, replaces the text with the event's text
	 * and then notifies the modify listeners.
	 * @param event the event to notify the listeners of.
	 */
	protected void sendPasteTextEvent(final Event event)
	{
		event.doit = true;
		notifyListeners(SWT.Verify, event);
		int replacedLength = event.end - event.start;
		int start = (replacedLength == 0) ? getCaretOffset() : event.start;
		getContent().replaceTextRange(start, replacedLength, event.text);
		notifyListeners(SWT.Modify, event);
	}

	void handleExtendedModify(final ExtendedModifyEvent event)
	{
		// Do nothing if no text changed.
		if (event.length == 0)
		{
			return;
		}

		if (event.length != 1 && !getTextRange(event.start, event.length).equals(getLineDelimiter()))
		{
			// Several characters were inserted: reapply the cached styles
			// relative to the insertion point.
			for (int i = 0; i < cachedStyles.size(); i++)
			{
				StyleRange style = cachedStyles.elementAt(i);
				StyleRange newStyle = (StyleRange) style.clone();
				newStyle.start = style.start + event.start;
				setStyleRange(newStyle);
			}
		}
		else
		{
			// A single character or a line delimiter was inserted:
			// extend the style found at the caret.
			int caretOffset = getCaretOffset();
			StyleRange style = null;
			if (caretOffset < getCharCount())
			{
				style = getStyleRangeAtOffset(caretOffset);
			}
			if (style != null)
			{
				style = (StyleRange) style.clone();
				style.start = event.start;
				style.length = event.length;
			}
			else
			{
				style = new StyleRange(event.start, event.length, null, null, SWT.NORMAL);
			}
			if (!style.isUnstyled())
			{
				setStyleRange(style);
			}
		}
	}

	@Override
	public void setEnabled(final boolean bEnabled)
	{
		super.setEnabled(bEnabled);
		if (!bEnabled)
		{
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		}
		else
		{
			setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		}
	}

	/**
	 * Takes an integer from 0 to 255 and converts into a hex characters from 00 to FF.
	 * @param color an integer number from 0 to 255.
	 * @return the hex value if the paramter is between 0 and 255, otherwise return "00".
	 */
	protected String getHTMLColor(final int color)
	{
		if (color <= 0 || color > 0xFF)
		{
			return "00"; //$NON-NLS-1$
		}
		String s = Integer.toHexString(color);
		if (s.length() == 1)
		{
			s = "0" + s; //$NON-NLS-1$
		}
		return s;
	}

	/**
	 * Gets the HTML representation of the current selection.
	 * @return the HTML representation of the current selection.
	 */
	public String convertSelectionToHTML()
	{
		Point selectionRange = getSelectionRange();
		String selectionText = getSelectionText();
		StringBuilder html = new StringBuilder(escapeHTML(selectionText));
		StyleRange[] ranges = getStyleRangesFromSelection();

		// Formatting must start at the last range first to ensure that
		// previously calculated indices and/or values are not affected by inserts
		// or deletes.
		for (int i = ranges.length - 1; i >= 0; i--)
		{
			StyleRange styleRange = ranges[i];

			StringBuilder startTag = new StringBuilder();
			StringBuilder endTag = new StringBuilder();

			if (isBold(styleRange.fontStyle))
			{
				startTag.append("<B>"); //$NON-NLS-1$
				endTag.insert(0, "</B>"); //$NON-NLS-1$
			}
			if (isItalic(styleRange.fontStyle))
			{
				startTag.append("<I>"); //$NON-NLS-1$
				endTag.insert(0, "</I>"); //$NON-NLS-1$
			}
			if (styleRange.underline)
			{
				startTag.append("<U>"); //$NON-NLS-1$
				endTag.insert(0, "</U>"); //$NON-NLS-1$
			}
			if (styleRange.strikeout)
			{
				startTag.append("<S>"); //$NON-NLS-1$
				endTag.insert(0, "</S>"); //$NON-NLS-1$
			}
			if (styleRange.foreground != null)
			{
				StringBuilder colorStr = new StringBuilder();
				colorStr.append("#"); //$NON-NLS-1$
				colorStr.append(getHTMLColor(styleRange.foreground.getRed()));
				colorStr.append(getHTMLColor(styleRange.foreground.getGreen()));
				colorStr.append(getHTMLColor(styleRange.foreground.getBlue()));
				startTag.append("<FONT COLOR=" + colorStr.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
				endTag.insert(0, "</FONT>"); //$NON-NLS-1$
			}
			if (styleRange.background != null)
			{
				StringBuilder colorStr = new StringBuilder();
				colorStr.append("#"); //$NON-NLS-1$
				colorStr.append(getHTMLColor(styleRange.background.getRed()));
				colorStr.append(getHTMLColor(styleRange.background.getGreen()));
				colorStr.append(getHTMLColor(styleRange.background.getBlue()));
				startTag.append("<SPAN style=\"background-color:" + colorStr.toString() + ";\">"); //$NON-NLS-1$ //$NON-NLS-2$
				endTag.insert(0, "</SPAN>"); //$NON-NLS-1$
			}

			int selectionStart = selectionRange.x;
			int styleRangeStart = styleRange.start;
			int styleRangeLength = styleRange.length;

			// adjust index to take into account the selection index
			if (styleRangeStart == selectionStart)
			{
				styleRangeStart = 0;
			}
			else if (styleRangeStart > selectionStart)
			{
				styleRangeStart = styleRangeStart - selectionStart;
			}

			html.insert(escapeHTML(selectionText.substring(0, styleRangeStart + styleRangeLength)).length(), endTag);
			html.insert(escapeHTML(selectionText.substring(0, styleRangeStart)).length(), startTag);
		}

		return html.toString();
	}

	/**
	 * Escapes the characters of plain text that HTML reads as markup.
	 */
	private static String escapeHTML(final String text)
	{
		String escaped = StringUtilities.replaceAllSubstrings(text, "&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
		escaped = StringUtilities.replaceAllSubstrings(escaped, "<", "&lt;"); //$NON-NLS-1$ //$NON-NLS-2$
		return StringUtilities.replaceAllSubstrings(escaped, ">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Gets the HTML representation of the entire widget.
	 * @return the HTML representation of the entire widget.
	 */
	public String convertToHTML()
	{
		// Converts the entire HTML contents instead of just the selection.
		StringBuilder html = new StringBuilder(getText());
		StyleRange[] ranges = getStyleRanges();

		// Formatting must start at the last range first to ensure that
		// previously calculated indices and/or values are not affected by inserts
		// or deletes.
		for (int i = ranges.length - 1; i >= 0; i--)
		{
			StyleRange styleRange = ranges[i];

			StringBuilder startTag = new StringBuilder();
			StringBuilder endTag = new StringBuilder();

			if (isBold(styleRange.fontStyle))
			{
				startTag.append("<B>"); //$NON-NLS-1$
				endTag.insert(0, "</B>"); //$NON-NLS-1$
			}
			if (isItalic(styleRange.fontStyle))
			{
				startTag.append("<I>"); //$NON-NLS-1$
				endTag.insert(0, "</I>"); //$NON-NLS-1$
			}
			if (styleRange.underline)
			{
				startTag.append("<U>"); //$NON-NLS-1$
				endTag.insert(0, "</U>"); //$NON-NLS-1$
			}
			if (styleRange.strikeout)
			{
				startTag.append("<S>"); //$NON-NLS-1$
				endTag.insert(0, "</S>"); //$NON-NLS-1$
			}
			if (styleRange.foreground != null)
			{
				StringBuilder colorStr = new StringBuilder();
				colorStr.append("#"); //$NON-NLS-1$
				colorStr.append(getHTMLColor(styleRange.foreground.getRed()));
				colorStr.append(getHTMLColor(styleRange.foreground.getGreen()));
				colorStr.append(getHTMLColor(styleRange.foreground.getBlue()));
				startTag.append("<FONT COLOR=" + colorStr.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
				endTag.insert(0, "</FONT>"); //$NON-NLS-1$
			}
			if (styleRange.background != null)
			{
				StringBuilder colorStr = new StringBuilder();
				colorStr.append("#"); //$NON-NLS-1$
				colorStr.append(getHTMLColor(styleRange.background.getRed()));
				colorStr.append(getHTMLColor(styleRange.background.getGreen()));
				colorStr.append(getHTMLColor(styleRange.background.getBlue()));
				startTag.append("<SPAN style=\"background-color:" + colorStr.toString() + ";\">"); //$NON-NLS-1$ //$NON-NLS-2$
				endTag.insert(0, "</SPAN>"); //$NON-NLS-1$
			}

			html.insert(styleRange.start +
					styleRange.length, endTag);
			html.insert(styleRange.start, startTag);
		}

		return html.toString();
	}

	/**
	 * Convert HTML text to a styled string.
	 * @param html HTML text.
	 */
	public void convertFromHTML(final String html)
	{
		// Missing HTML.
		if (html == null || html.length() == 0)
		{
			setText(""); //$NON-NLS-1$
			return;
		}

		final StringBuilder content = new StringBuilder();
		final List<StyleRange> styleRanges = new ArrayList<StyleRange>();

		// Let ParserDelegator handle white space, tabs, etc.
		String updatedHTML = html;
		updatedHTML = StringUtilities.replaceAllSubstrings(updatedHTML, " ", "&#x0020;"); //$NON-NLS-1$ //$NON-NLS-2$
		updatedHTML = StringUtilities.replaceAllSubstrings(updatedHTML, "\t", "&#x0009;"); //$NON-NLS-1$ //$NON-NLS-2$
		updatedHTML = StringUtilities.replaceAllSubstrings(updatedHTML, "\r\n", "<BR>"); //$NON-NLS-1$ //$NON-NLS-2$

		updatedHTML = handleInvalidTags(updatedHTML);

		Reader htmlStream = new StringReader(START + updatedHTML + END);

		HTMLEditorKit.ParserCallback callbacks = new HTMLEditorKit.ParserCallback()
		{
			int startPosition = 0;

			Stack<String> tags = new Stack<String>();

			String curColor = null;

			String backColor = null;

			@Override
			public void handleText(final char[] data, final int pos)
			{
				content.append(data);
			}

			@Override
			public void handleEndOfLineString(final String eol)
			{
				// Line breaks come in as BR tags.
				return;
			}

			@Override
			public void handleSimpleTag(final HTML.Tag htmlTag, final MutableAttributeSet attributes, final int pos)
			{
				String tag = htmlTag.toString();
				String uTag = tag.toUpperCase();

				if (uTag.equals("BR")) //$NON-NLS-1$
				{
					content.append("\r\n"); //$NON-NLS-1$
					return;
				}

				super.handleSimpleTag(htmlTag, attributes, pos);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void handleStartTag(final HTML.Tag htmlTag, final MutableAttributeSet attributes, final int pos)
			{
				String tag = htmlTag.toString();
				String uTag = tag.toUpperCase();

				if (validTagList.contains(htmlTag) && !supportedTagList.contains(uTag))
				{
					content.append(' ');
					return;
				}

				if (uTag.equals("FONT")) //$NON-NLS-1$
				{
					String colorAttribute = (String) attributes.getAttribute(HTML
							.getAttributeKey("color")); //$NON-NLS-1$
					curColor = colorAttribute == null ? attributes.getAttribute(attributes
							.getAttributeNames().nextElement()).toString() : colorAttribute;
				}
				else if (uTag.equals("SPAN")) //$NON-NLS-1$
				{
					String styleAttribute = (String) attributes.getAttribute(HTML
							.getAttributeKey("style")); //$NON-NLS-1$
					backColor = styleAttribute == null ? attributes.getAttribute(attributes
							.getAttributeNames().nextElement()).toString() : styleAttribute;
				}

				if (isFormattingTag(uTag))
				{
					startPosition = content.length();
				}
				tags.push(tag);
			}

			@Override
			public void handleEndTag(final HTML.Tag htmlTag, final int pos)
			{
				String endTag = htmlTag.toString();

				if (validTagList.contains(htmlTag) && !supportedTagList.contains(endTag.toUpperCase()))
				{
					content.append(' ');
					return;
				}

				if (tags.isEmpty())
				{
					return;
				}
				else if (!tags.peek().equals(endTag))
				{
					return;
				}
				else if (!isFormattingTag(endTag))
				{
					return;
				}

				boolean addStyleRange = false;

				tags.pop();
				String uTag = endTag.toUpperCase();
				StyleRange range = new StyleRange();
				range.start = startPosition;
				range.length = content.length() - startPosition;

				if (styleRanges.size() > 0)
				{
					StyleRange lastRange = styleRanges.get(styleRanges.size() - 1);

					if (lastRange.start + lastRange.length > range.start)
					{
						styleRanges.remove(lastRange);
					}

					if (lastRange.start == range.start && lastRange.length == range.length)
					{
						range = lastRange;
						styleRanges.remove(lastRange);
					}
				}

				if (uTag.equals("B") || uTag.equals("STRONG")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					range.fontStyle += SWT.BOLD;
					addStyleRange = true;
				}
				else if (uTag.equals("I") || uTag.equals("EM")) //$NON-NLS-1$ //$NON-NLS-2$
				{
					range.fontStyle += SWT.ITALIC;
					addStyleRange = true;
				}
				else if (uTag.equals("U")) //$NON-NLS-1$
				{
					range.underline = true;
					addStyleRange = true;
				}
				else if (uTag.equals("S")) //$NON-NLS-1$
				{
					range.strikeout = true;
					addStyleRange = true;
				}
				else if (uTag.equals("FONT")) //$NON-NLS-1$
				{
					if (curColor != null)
					{
						if (curColor.length() > 0)
						{
							if (curColor.length() == 7 && curColor.startsWith("#")) //$NON-NLS-1$
							{
								curColor = curColor.substring(1);
								curColor = curColor.toLowerCase();
								int r = Integer.parseInt(curColor.substring(0, 2), 16);
								int g = Integer.parseInt(curColor.substring(2, 4), 16);
								int b = Integer.parseInt(curColor.substring(4, 6), 16);
								curColor = ""; //$NON-NLS-1$
								range.foreground = new Color(null, r, g, b);
								addStyleRange = true;
							}
						}
					}
				}
				else if (uTag.equals("SPAN")) //$NON-NLS-1$
				{
					if (backColor != null)
					{
						if (backColor.length() > 0)
						{
							int start = backColor.indexOf("#"); //$NON-NLS-1$
							int end = backColor.indexOf(";"); //$NON-NLS-1$
							if (start > 0 && end > 0 &&
									start < end)
							{
								backColor = backColor.substring(start + 1, end);
								backColor = backColor.toLowerCase();
								int r = Integer.parseInt(backColor.substring(0, 2), 16);
								int g = Integer.parseInt(backColor.substring(2, 4), 16);
								int b = Integer.parseInt(backColor.substring(4, 6), 16);
								backColor = ""; //$NON-NLS-1$
								range.background = new Color(null, r, g, b);
								addStyleRange = true;
							}
						}
					}
				}

				if (addStyleRange)
				{
					styleRanges.add(range);
				}
			}

			private boolean isFormattingTag(final String htmlTag)
			{
				return formattingTagList.contains(htmlTag.toUpperCase());
			}
		};

		try
		{
			ParserDelegator parser = new ParserDelegator();
			parser.parse(htmlStream, callbacks, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Preserve the selection if undoing.
		ExecutionState executionState = ETCommandManager.getInstance().getExecutionState();
		if (ExecutionState.Undo == executionState)
		{
			Point currentSelection = getSelection();
			setText(content.toString());
			setStyleRanges(styleRanges.toArray(new StyleRange[styleRanges.size()]));
			setSelection(currentSelection);
		}

		if (getText().equals(content.toString()))
		{
			return;
		}
		setText(content.toString());
		setStyleRanges(styleRanges.toArray(new StyleRange[styleRanges.size()]));
	}

	/**
	 * Escapes unrecognized and unmatched tags in the given HTML String before parsing.
	 * @param htmlString the HTML String as a description.
	 * @return the updated htmlString
	 */
	public static String handleInvalidTags(final String htmlString)
	{
		String tmpHtmlString;
		tmpHtmlString = handleUnrecognizedTags(htmlString);
		tmpHtmlString = handleUnmatchedTags(tmpHtmlString);
		return tmpHtmlString;
	}

	/**
	 * Escapes the opening delimiter (&lt;) of tags the HTML parser does not recognize,
	 * so that they are kept as regular text.
	 * @param htmlString The string to handle
	 * @return The updated htmlString
	 */
	public static String handleUnrecognizedTags(final String htmlString)
	{
		final String tmpHtmlString = htmlString;
		String updatedHTMLString = htmlString;
		final List<String> unrecognizedTags = new ArrayList<String>();
		Reader htmlStream = new StringReader(updatedHTMLString);
		HTMLEditorKit.ParserCallback callbacks = new HTMLEditorKit.ParserCallback()
		{
			@Override
			public void handleError(final String errorMsg, final int pos)
			{
				String unrecognizedTagError = "tag.unrecognized"; //$NON-NLS-1$
				String endUnrecognized = "end.unrecognized"; //$NON-NLS-1$
				String updatedErrorMsg;
				String errorTag;
				int beginIndex;
				int endIndex;
				String tag;
				updatedErrorMsg = StringUtilities.replaceAllSubstrings(errorMsg, "?", ""); //$NON-NLS-1$ //$NON-NLS-2$
				if (updatedErrorMsg.indexOf(unrecognizedTagError) > -1)
				{
					errorTag = updatedErrorMsg.substring(unrecognizedTagError.length() + 1);
					beginIndex = pos - (errorTag.length() + 1);
					endIndex = pos - 1;
					tag = tmpHtmlString.substring(beginIndex, endIndex);
					if (tag.equalsIgnoreCase(errorTag) && !unrecognizedTags.contains(tag))
					{
						unrecognizedTags.add(tag);
					}
				}
				else if (updatedErrorMsg.indexOf(endUnrecognized) > -1)
				{
					errorTag = updatedErrorMsg.substring(endUnrecognized.length());
					beginIndex = pos - (errorTag.length() + 1);
					endIndex = pos - 1;
					tag = tmpHtmlString.substring(beginIndex, endIndex);
					if (tag.equalsIgnoreCase(errorTag) && !unrecognizedTags.contains(tag))
					{
						unrecognizedTags.add(tag);
					}
				}
			}
		};
		try
		{
			ParserDelegator parser = new ParserDelegator();
			parser.parse(htmlStream, callbacks, false);
			for (String string : unrecognizedTags)
			{
				updatedHTMLString = StringUtilities.replaceAllSubstrings(updatedHTMLString, "<"
						+ string, "&lt;" + string); //$NON-NLS-1$ //$NON-NLS-2$
				updatedHTMLString = StringUtilities.replaceAllSubstrings(updatedHTMLString, "</"
						+ string, "&lt;/" + string); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return updatedHTMLString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return updatedHTMLString;
	}

	/**
	 * Replaces each &lt; at which the parser expected a tag name with its escaped HTML characters.
	 * @param htmlString The string to handle
	 * @return The updated htmlString
	 */
	public static String handleUnmatchedTags(final String htmlString)
	{
		final List<Integer> indicesToReplace = new ArrayList<Integer>();
		Reader htmlStream = new StringReader(htmlString);
		HTMLEditorKit.ParserCallback callbacks = new HTMLEditorKit.ParserCallback()
		{
			@Override
			public void handleError(final String errorMsg, final int pos)
			{
				String expectedTagError = "expected.tagname"; //$NON-NLS-1$
				if (errorMsg.indexOf("start.missingbody") > -1) //$NON-NLS-1$
				{
					return;
				}
				// Remember where the delimiter without a tag name is.
				else if (errorMsg.indexOf(expectedTagError) > -1)
				{
					indicesToReplace.add((pos - 2));
				}
			}
		};

		try
		{
			ParserDelegator parser = new ParserDelegator();
			parser.parse(htmlStream, callbacks, false);

			char[] htmlCharArray = htmlString.toCharArray();
			String updateString = ""; //$NON-NLS-1$
			for (int i = 0; i < htmlCharArray.length; i++)
			{
				char c = htmlCharArray[i];
				if (indicesToReplace.contains(i) && c == '<')
				{
					updateString += "&lt;"; //$NON-NLS-1$
				}
				else
				{
					updateString += Character.toString(c);
				}
			}
			return updateString;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return htmlString;
	}

	/**
	 * Adjusts the selection so that it neither starts nor ends inside a line delimiter.
	 * @param start the start index of the selection range.
	 * @param length the length of the selection range.
	 */
	@Override
	public void setSelectionRange(final int start, final int length)
	{
		int calcLength = length;
		int calcStart = start;
		int charCount = getContent().getCharCount();
		// Set start index to end of content if beyond end of content.
		if (calcStart > charCount)
		{
			calcStart = charCount;
		}
		while (isOffsetALineDelimiter(calcStart))
		{
			// Move forward past the line delimiter.
			calcStart++;
		}
		// Selection length exceeds total character count. Set to length to zero.
		if (calcStart + calcLength > charCount)
		{
			calcLength = 0;
		}
		while (isOffsetALineDelimiter(calcStart + calcLength))
		{
			// Shrink the selection until it no longer ends inside a line delimiter.
			calcLength--;
		}
		super.setSelectionRange(calcStart, calcLength);
	}

	private void addListeners()
	{
		setKeyBinding(SWT.MOD1 + 'A', ST.SELECT_ALL);

		setDoubleClickEnabled(true);

		addVerifyKeyListener(new VerifyKeyListener()
		{
			public void verifyKey(final VerifyEvent e)
			{
				// Keep Ctrl+Tab from being inserted; it toggles italic.
				if ((e.stateMask == SWT.CONTROL) &&
						(e.character == SWT.TAB))
				{
					e.doit = false;
				}
			}
		});

		// Ctrl+B, Ctrl+Tab and Ctrl+U toggle bold, italic and underline.
		addKeyListener(new KeyAdapter()
		{
			public void keyReleased(final KeyEvent e)
			{
				if (e.character == '\u0002')
				{
					setStyle(Style.BOLD);
				}
				else if (e.stateMask == SWT.CONTROL &&
						e.character == SWT.TAB)
				{
					setStyle(Style.ITALIC);
				}
				else if (e.character == '\u0015')
				{
					setStyle(Style.UNDERLINE);
				}
			}

			private void setStyle(final Style style)
			{
				Point currentSelection = getSelection();
				ETStyledText.this.setStyle(style);
				setSelection(currentSelection);
			}
		});

		addExtendedModifyListener(new ExtendedModifyListener()
		{
			public void modifyText(final ExtendedModifyEvent e)
			{
				handleExtendedModify(e);
			}
		});
	}

	/**
	 * A helper method to retriev the style ranges for everything
	 * in the user selection. This wraps around the getStyleRanges()
	 * method by including empty space between font style ranges.
	 * @return Array of StyleRanges that extend the entire selection
	 */
	private StyleRange[] getStyleRangesFromSelection()
	{
		Point selectionRange = getSelectionRange();
		int selectionStart = selectionRange.x;
		int selectionLength = selectionRange.y;
		int selectionRangeLength = selectionStart + selectionLength;
		StyleRange emptyRange = null;
		List<StyleRange> styleRangeList = new ArrayList<StyleRange>();
		// Populate all gaps with StyleRange objects
		for (int i = selectionStart; i < selectionRangeLength; i++)
		{
			StyleRange styleRange = getStyleRangeAtOffset(i);

			// Search for starting style gap
			if (styleRange == null && emptyRange == null)
			{
				emptyRange = new StyleRange(i, 1, null, null, SWT.NORMAL);
			}
			// Extend the ending bound until it hits next style gap start
			else if (styleRange == null && emptyRange != null)
			{
				emptyRange.length = (i - emptyRange.start + 1);
			}
			// Transfer the previous identified gap to the list
			else if (styleRange != null && emptyRange != null)
			{
				styleRangeList.add(emptyRange);
				emptyRange = null;
			}

			// Last character. Ending with gap, add to list
			if (i == (selectionRangeLength - 1) && emptyRange != null)
			{
				if (!styleRangeList.contains(emptyRange))
				{
					styleRangeList.add(emptyRange);
					emptyRange = null;
				}
			}
		}

		// Extract out all current styles shown in selection and append to list
		List<StyleRange> currentStyleRanges = Arrays.asList(getStyleRanges(selectionStart, selectionLength));
		for (StyleRange range : currentStyleRanges)
		{
			boolean startsWithinRange = range.start >= selectionStart &&
					range.start <= (selectionStart + selectionLength) - 1;
			if (startsWithinRange && range.length > 0)
			{
				styleRangeList.add(range);
			}
		}
		// Sort StyleRanges by start index
		Collections.sort(styleRangeList, new Comparator()
		{
			public int compare(final Object style1, final Object style2)
			{
				return ((StyleRange) style1).start - ((StyleRange) style2).start;
			}
		});
		return styleRangeList.toArray(new StyleRange[styleRangeList.size()]);
	}

	/**
	 * A helper method to check if the italic font format bit has been set.
	 * @param fontStyle the style declaration to check.
	 * @return 0 if the ITALIC bit is not set.
	 */
	private int getItalic(final int fontStyle) { return fontStyle & SWT.ITALIC; }

	/**
	 * A helper method to determine if the italic font format bit has been set.
	 * @param fontStyle the style declaration to check.
	 * @return true if the ITALIC bit is set.
	 */
	private boolean isItalic(final int fontStyle)
	{
		if (getItalic(fontStyle) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * A helper method to check if the bold font format bit has been set.
	 * @param fontStyle the style declaration to check.
	 * @return 0 if the BOLD bit is not set.
	 */
	private int getBold(final int fontStyle)
	{
		return fontStyle & SWT.BOLD;
	}

	/**
	 * A helper method to determine if the bold font format bit has been set.
	 * @param fontStyle the style declaration to check.
	 * @return true if the BOLD bit is set.
	 */
	private boolean isBold(final int fontStyle)
	{
		if (getBold(fontStyle) != 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Determines if the given offset lies inside a line delimiter, i.e. past
	 * the end of its line's text.
	 * @param offset the character offset to check
	 * @return true if the offset is beyond the line length. False otherwise
	 */
	private boolean isOffsetALineDelimiter(final int offset)
	{
		int line = getContent().getLineAtOffset(offset);
		int lineOffset = getContent().getOffsetAtLine(line);
		int offsetInLine = offset - lineOffset;// Offset relative to start of line
		if (offsetInLine > getContent().getLine(line).length())
		{
			return true;
		}
		return false;
	}
}
