/*
 * Provides a rich-text description editor: an ETStyledText wrapper with an optional formatting
 * toolbar, bound to an INote or IElement model object kept in mData. populate() loads the object's
 * text into the editor, and save() writes it back. Every edit, formatting action or font change
 * goes through notifyAllListenersOfTextChange, which calls the weakly held modify listeners and
 * then may fire the shared SmartDescriptionEventDispatcher. Loading through setText raises
 * mInitializing, so neither path fires while text is loaded programmatically.
 */
package com.lanronia.ui.infrastructure.widgets.descedit;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.profiles.INote;
import com.lanronia.infrastructure.core.utils.smartdescriptioncontrol.ISmartDescriptionControl;
import com.lanronia.infrastructure.core.utils.smartdescriptioncontrol.SmartDescriptionEventDispatcher;
import com.swtdesigner.SWTResourceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SmartDescComposite extends Composite implements
		ISmartDescriptionControl
{
	/**
	 * Created once by CreateStyledTextWidget; all text, style and HTML calls below are delegated
	 * to it.
	 */
	ETStyledText mStyledTextWrapper = null;
	boolean mCreateButtons = false;
	boolean mFireDefinitionControlEvent = false;
	ToolBar mToolBar = null;
	/**
	 * Model object edited here; populate and save act only when it is an INote or IElement.
	 */
	Object mData = null;
	
	/**
	 * True only while setText is loading text, so notifications and the dispatcher event are
	 * skipped during that call.
	 */
	boolean mInitializing = false;
	/**
	 * Set by dialogChanged when the dispatcher event fires; nothing in this class resets it.
	 */
	boolean mChanged = false;
	
	/**
	 * Font created by setFont and owned by this composite; it is disposed when replaced and when
	 * the composite is disposed.
	 */
	Font font = null;

	/**
	 * The flag must be stored before createControls runs, because createControls reads it to
	 * decide whether to build the toolbar.
	 */
	public SmartDescComposite(Composite parent, boolean createButtons)
	{
		super(parent, SWT.NONE);
		mCreateButtons = createButtons;
		createControls(parent);
	}
	
	/**
	 * The third flag decides whether edits also fire SmartDescriptionEventDispatcher through
	 * dialogChanged.
	 */
	public SmartDescComposite(Composite parent, boolean createButtons, boolean fireDefinitionControlEvent)
	{
		super(parent, SWT.NONE);
		
		mCreateButtons = createButtons;
		mFireDefinitionControlEvent = fireDefinitionControlEvent;
		
		createControls(parent);
	}
	
	private void createControls(Composite parent)
	{
		setLayout(new GridLayout());
		
		addDisposeListener(new DisposeListener()
				{
					@Override
					public void widgetDisposed(DisposeEvent e)
					{
						if(font != null)
							font.dispose();
					}
		});
		
		// GridData is set only when the parent uses GridLayout, because layout data must match the
		// parent's layout type.
		Layout layout = parent.getLayout();
		if(layout instanceof GridLayout)
		{
			setLayoutData(new GridData(GridData.FILL_BOTH));
		}
			
		
		if(!mCreateButtons)
		{
			setLayout(new FormLayout());
			CreateStyledTextWidget();
		}
		else
		{
			setLayout(new FormLayout());

			// The toolbar is attached to the top, left and right but not the bottom, so its height
			// follows its items and WRAP lets them flow onto more rows.
			mToolBar = new ToolBar(this, SWT.FLAT | SWT.WRAP);
			FormData formData = new FormData();
			formData.right = new FormAttachment(100, 0);
			formData.top = new FormAttachment(0, 0);
			formData.left = new FormAttachment(0, 0);

			mToolBar.setLayoutData(formData);

			ToolItem tltmBold = new ToolItem(mToolBar, SWT.NONE);
			tltmBold.setToolTipText("Bold (Ctrl+B)");
			tltmBold.setImage(SWTResourceManager.getImage(SmartDescComposite.class,
					"/com/lanronia/ui/infrastructure/widgets/descedit/icons/bold.gif"));
			tltmBold.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleBold();
				}
			});

			ToolItem tltmItalic = new ToolItem(mToolBar, SWT.NONE);
			tltmItalic.setToolTipText("Italic (Ctrl+I)");
			tltmItalic
					.setImage(SWTResourceManager.getImage(SmartDescComposite.class,
							"/com/lanronia/ui/infrastructure/widgets/descedit/icons/italic.gif"));
			tltmItalic.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleItalic();
				}
			});

			ToolItem tltmUnderline = new ToolItem(mToolBar, SWT.NONE);
			tltmUnderline.setToolTipText("Underline (Ctrl+U)");
			tltmUnderline.setImage(SWTResourceManager.getImage(SmartDescComposite.class,
					"/com/lanronia/ui/infrastructure/widgets/descedit/icons/underline.gif"));
			tltmUnderline.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleUnderline();
				}
			});

			ToolItem tltmStrikeout = new ToolItem(mToolBar, SWT.NONE);
			tltmStrikeout.setToolTipText("Strikeout");
			tltmStrikeout.setImage(SWTResourceManager.getImage(
					SmartDescComposite.class,
					"/com/lanronia/ui/infrastructure/widgets/descedit/icons/strikethrough.gif"));
			tltmStrikeout.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleStrikeout();
				}
			});

			ToolItem tltmForeground = new ToolItem(mToolBar, SWT.NONE);
			tltmForeground.setToolTipText("Foreground color");
			tltmForeground.setImage(SWTResourceManager.getImage(
					SmartDescComposite.class,
					"/com/lanronia/ui/infrastructure/widgets/descedit/icons/fontcolor.gif"));
			tltmForeground.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleColor(true);
				}
			});

			ToolItem tltmBackground = new ToolItem(mToolBar, SWT.NONE);
			tltmBackground.setToolTipText("Background color");
			tltmBackground.setImage(SWTResourceManager.getImage(
					SmartDescComposite.class,
					"/com/lanronia/ui/infrastructure/widgets/descedit/icons/highlight.gif"));
			tltmBackground.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					setStyleColor(false);
				}
			});
			
			// The toolbar must exist before CreateStyledTextWidget runs, because the text area's
			// top edge is attached to it.
			mToolBar.layout(true);

			CreateStyledTextWidget();
		}

		setVisible(true);
	}

	/**
	 * With buttons, the text area's top sits 2 pixels below the toolbar; without them, it fills
	 * the whole composite.
	 */
	void CreateStyledTextWidget()
	{
		mStyledTextWrapper = new ETStyledText(this);

		if(!mCreateButtons)
		{
			FormData formData = new FormData();
			formData.right = new FormAttachment(100, 0);
			formData.bottom = new FormAttachment(100, 0);
			formData.top = new FormAttachment(0, 0);
			formData.left = new FormAttachment(0, 0);

			mStyledTextWrapper.setLayoutData(formData);
		}
		else
		{
			FormData formData = new FormData();
			formData.right = new FormAttachment(100, 0);
			formData.bottom = new FormAttachment(100, 0);
			formData.top = new FormAttachment(mToolBar, 2);
			formData.left = new FormAttachment(0, 0);

			mStyledTextWrapper.setLayoutData(formData);
		}

		// Routes every user edit through the same notification path as the toolbar actions.
		mStyledTextWrapper.addModifyListener(new ModifyListener(){
			@Override
			public void modifyText(ModifyEvent e)
			{
				notifyAllListenersOfTextChange();
			}
		});
	}
	
	/**
	 * The dialog opens with the current font. If the user cancels, open returns null and nothing
	 * changes. The old font is disposed only after a new one is chosen.
	 */
	void setFont() {
	    FontDialog fontDialog = new FontDialog(getShell());
	    fontDialog.setFontList(mStyledTextWrapper.getFont().getFontData());
	    FontData fontData = fontDialog.open();
	    if (fontData != null) {
	      if (font != null)
	        font.dispose();
	      font = new Font(getShell().getDisplay(), fontData);
	      mStyledTextWrapper.setFont(font);
	      notifyAllListenersOfTextChange();
	    }
	  }
	
	/**
	 * Notifies registered listeners first, then the dispatcher through dialogChanged; both are
	 * skipped while mInitializing is set.
	 */
	public void notifyAllListenersOfTextChange()
	{
		if (!mInitializing)
		{
			if (mModifyListeners != null)
			{
				Event event = new Event();
				event.type = SWT.Modify;
				event.display = getDisplay();
				event.widget = this;

				// Walks backward so removing a cleared entry at i does not shift entries still to
				// be visited; with three entries and entry 1 collected, it is removed and index 0
				// is still reached.
				for (int i = mModifyListeners.size() - 1; i >= 0; i--)
				{
					ModifyListener listener = mModifyListeners.get(i).get();

					if (listener == null)
						mModifyListeners.remove(i);
					else
						listener.modifyText(new ModifyEvent(event));
				}
			}
		}
		
		// Called outside the guard, but dialogChanged checks mInitializing itself.
		dialogChanged();
	}
	
	/**
	 * Created lazily on the first add. Listeners are held weakly, so one the caller does not keep
	 * a strong reference to can be collected and silently stop receiving events.
	 */
	ArrayList<WeakReference<ModifyListener>> mModifyListeners; 
	
	public void addModifyListener(ModifyListener listener)
	{
		checkWidget();
		
		if (listener != null)
		{
			if (mModifyListeners == null)
			{
				mModifyListeners = new ArrayList<WeakReference<ModifyListener>>();
			}
			// Duplicates are not checked, so adding the same listener twice makes it run twice for
			// each change.
			mModifyListeners.add(new WeakReference<ModifyListener>(listener));
		}
	}

	/**
	 * Scans from the end, pruning collected entries as it passes, and removes only the last
	 * matching registration before returning.
	 */
	public void removeModifyListener(ModifyListener listener)
	{
		checkWidget();
		if (listener != null)
		{
			ModifyListener thisListener;
			
			for (int i = mModifyListeners.size() - 1; i >= 0; i--)
			{
				thisListener = mModifyListeners.get(i).get();
				
				if (thisListener == null)
					mModifyListeners.remove(i);
				else if (thisListener == listener)
				{
					mModifyListeners.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * Each formatting action, like the toolbar buttons that call it, delegates to the wrapper and
	 * then notifies listeners, so formatting counts as a modification just as typing does.
	 */
	public void setStyleBold()
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			mStyledTextWrapper.setStyleBold();
			notifyAllListenersOfTextChange();
		}
	}

	public void setStyleItalic()
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			mStyledTextWrapper.setStyleItalic();
			notifyAllListenersOfTextChange();
		}
	}

	public void setStyleUnderline()
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			mStyledTextWrapper.setStyleUnderline();
			notifyAllListenersOfTextChange();
		}
	}

	public void setStyleStrikeout()
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			mStyledTextWrapper.setStyleStrikeout();
			notifyAllListenersOfTextChange();
		}
	}

	/**
	 * The foreground flag picks text colour (true) or background colour (false). The dialog starts
	 * at white, and a cancelled dialog returns null, leaving the text unchanged.
	 */
	public void setStyleColor(boolean foreground)
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			ColorDialog colorDialog = new ColorDialog(getShell());
			colorDialog.setRGB(new RGB(255, 255, 255));
			RGB newColor = colorDialog.open();

			if (newColor != null)
			{
				Color color = new Color(null,newColor.red, newColor.green,newColor.blue);
				mStyledTextWrapper.setStyleColor(foreground, color);
				notifyAllListenersOfTextChange();
			}
		}
	}

	/**
	 * Unlike setFont, this opens the dialog with no initial font and hands the chosen FontData to
	 * the wrapper instead of replacing the widget font.
	 */
	public void setStyleFont()
	{
		if (mStyledTextWrapper != null)
		{
			checkWidget();
			
			FontDialog dialog = new FontDialog(getShell());
			FontData data = dialog.open();

			if (data != null)
			{
				System.out.println(data.getName());
				System.out.println(data.height);
				mStyledTextWrapper.setStyleFont(data);
				notifyAllListenersOfTextChange();
			}
		}
	}

	/**
	 * Overrides Widget's data slot with mData, which populate and save read.
	 */
	public void setData(Object obj)
	{
		mData = obj;
	}
	
	@Override
	public Object getData()
	{
		return mData;
	}

	/**
	 * The dispatcher receives this composite as the source, so handlers can read its text or data.
	 */
	private void dialogChanged()
	{
		if (!mInitializing)
		{
			if(mFireDefinitionControlEvent == true)
			{
				mChanged = true;
				SmartDescriptionEventDispatcher.INSTANCE.fireTextModified(this);
			}
		}
	}

	/**
	 * INote is checked first, so an object that is both types is treated as a note; any other type
	 * leaves the text untouched.
	 */
	public void populate()
	{
		if (mData instanceof INote)
		{
			INote pEle = (INote) mData;
			setText(pEle.getDataValue());
		}
		else if(mData instanceof IElement)
		{
			IElement pEle = (IElement)mData;
			setText(pEle.getDocumentation());
		}
	}
	
	/**
	 * A null string is loaded as empty text. The flag around the call keeps this load from
	 * counting as a user change.
	 */
	protected void setText(String str)
	{
		if(mStyledTextWrapper != null && !mStyledTextWrapper.isDisposed())
		{
			checkWidget();
			mInitializing = true;
			mStyledTextWrapper.setText(str == null ? "" : str);
			mInitializing = false;

		}

	}
	
	public String getText()
	{
		checkWidget();
		return mStyledTextWrapper.getText();
	}
	
	/**
	 * Also enables or disables every toolbar item; mToolBar is null when the composite was built
	 * without buttons.
	 */
	public void setEnabled(boolean bEnabled)
	{
		if(mStyledTextWrapper != null && !mStyledTextWrapper.isDisposed())
		{
			checkWidget();
			mStyledTextWrapper.setEnabled(bEnabled);
		}
		
		if(mToolBar != null){
			ToolItem[] items = mToolBar.getItems();
			for(int x = 0; x < items.length; x++)
			{
				items[x].setEnabled(bEnabled);
			}
		}
			
	}
	
	/**
	 * Writes the wrapper's plain text back using the same type order as populate; other data types
	 * are ignored.
	 */
	public void save(){
		if (mData instanceof INote)
		{
			INote pEle = (INote) mData;
			pEle.setDataValue(mStyledTextWrapper.getText());
		}
		else if(mData instanceof IElement)
		{
			IElement pEle = (IElement)mData;
			pEle.setDocumentation(mStyledTextWrapper.getText());
		}
	}

	/**
	 * Loads HTML through the wrapper's converter without raising mInitializing, so any modify
	 * events it causes are treated like user edits.
	 */
	public void setContent(String html) {
		if(!mStyledTextWrapper.isDisposed())
			mStyledTextWrapper.convertFromHTML(html);
	}
	
	/**
	 * Returns an empty string once the wrapper is disposed, rather than calling into it.
	 */
	public String getContent() {
		String str = "";
		if(!mStyledTextWrapper.isDisposed()) 
			str = mStyledTextWrapper.convertToHTML();
		return str;
	}
	public void setFocusToText(){
		if(mStyledTextWrapper != null && ! mStyledTextWrapper.isDisposed()){
			checkWidget();
			mStyledTextWrapper.setFocus();
		}
	}
	
	

}
