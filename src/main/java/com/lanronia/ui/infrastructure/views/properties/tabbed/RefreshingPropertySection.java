/*
 * Base for the tabbed property sections, tying their refresh to model events. Subclasses add
 * Registrar handlers in their constructors; the first aboutToBeShown registers them all once.
 * dispose revokes them, removes the tab listener and marks the section disposed, so no queued
 * refresh runs afterwards. Handlers call executeRefreshCommand, which merges bursts of events into
 * one refresh run later on the GUI thread. Widget helpers sized for two- or three-column grid
 * layouts and commit listeners that push text edits into the model through ETCommandManager
 * complete the base.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyComposite;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabSelectionListener;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public abstract class RefreshingPropertySection extends AbstractPropertySection implements ElementRefreshDisplay {

    /**
     * Guards registration so repeated showings register each handler once, and dispose revokes
     * only what was registered.
     */
    private boolean isRegistered = false;
    private boolean isDisposed = false;
    private RegistrarComposite handlers = new RegistrarComposite();
    private TabbedPropertySheetPage page = null;
    private ITabSelectionListener tabSelectionListener = null;
    /**
     * Set while a refresh is queued; further requests are dropped until the queued runnable
     * starts.
     */
    private transient boolean refreshPending = false;

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
        this.page = aTabbedPropertySheetPage;
        super.createControls(parent, page);
        // On a read-only workspace the whole parent is disabled, and with it every child control.
        boolean enabled = areControlsEnabled();
        parent.setEnabled(enabled);
        addTabbedSheetSelectionListener(page);
    }

    protected boolean areControlsEnabled() {
        if (ProductHelper.isWorkspaceReadOnly(this))
            return false;
        return true;
    }
    
    /**
     * Casts the page kept by createControls, so it is null before that call and fails with
     * ClassCastException for other page types.
     */
    public MultiInstancePropertySheetPage getPageAs()
    {
    	return (MultiInstancePropertySheetPage) page;
    }

    protected void addRefreshHandler(Registrar handler) {
        handlers.add(handler);
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        // This class revokes only in dispose, so after the first showing the handlers stay
        // registered through later hides and shows.
        registerHandlers();
    }

    private void registerHandlers() {
        if (isRegistered)
            return;
        handlers.register();
        isRegistered = true;
    }

    private void revokedHandlers() {
        if (!isRegistered)
            return;
        handlers.revoke();
        isRegistered = false;
    }
    
    /**
     * Returns null here; StringAttributeListener builds its command from this value, so sections
     * using that listener need to override it.
     */
    public IElement getElement() {
    	return null;
    }

    @Override
    public void dispose() {
        revokedHandlers();
        // The listener is removed from the same page it was added to in createControls; the null
        // check covers a section disposed before its controls were made.
        if (tabSelectionListener != null) {
            page.removeTabSelectionListener(tabSelectionListener);
            tabSelectionListener = null;
        }
        this.isDisposed = true;
        super.dispose();
    }

    protected Text createTextControl(Composite composite) {
    	int style = SWT.SINGLE;
    	return createTextControl(composite, style);
    }

    /**
     * In a three-column grid the text spans two columns so that one label and one text fill a row;
     * any other layout keeps a span of one.
     */
    protected Text createTextControl(Composite composite, int style) {
        Text text = this.getWidgetFactory().createText(composite, "", style);
        GridData d = new GridData(SWT.FILL, SWT.NONE, true, false);
        Layout l = composite.getLayout();
        if (l instanceof GridLayout && ((GridLayout) l).numColumns == 3) {
            d.horizontalSpan = 2;
        }
        text.setLayoutData(d);
        return text;
    }

    protected Text createTextControl(Composite composite, FormToolkit toolkit) {
        Text text = toolkit.createText(composite, "", SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
        return text;
    }

    protected CCombo createCombo(Composite composite, String[] comboItems) {
        CCombo combo = this.getWidgetFactory().createCCombo(composite, SWT.READ_ONLY | SWT.BORDER);
        GridData data = new GridData();
        data.verticalIndent = 3;
        // Unlike createTextControl, this casts the layout without checking, so the composite must
        // use a GridLayout.
        if (((GridLayout) composite.getLayout()).numColumns == 3) {
            data.horizontalSpan = 2;
        }
        combo.setLayoutData(data);
        combo.setItems(comboItems);
        return combo;
    }

    protected CCombo createCombo(Composite composite, String[] comboItems, FormToolkit toolkit) {
        CCombo combo = new CCombo(composite, SWT.READ_ONLY | SWT.BORDER);
        toolkit.adapt(combo, false, false);
        GridData data = new GridData();
        data.verticalIndent = 3;
        combo.setLayoutData(data);
        combo.setItems(comboItems);
        return combo;
    }

    public boolean canRefresh() {
        return !this.isDisposed;
    }

    /**
     * Example: three events arrive in a row; the first queues a command and sets refreshPending,
     * the other two return at once, and one refresh runs. The flag is cleared inside the runnable
     * before refresh, so an event arriving during the refresh queues another.
     */
    public void executeRefreshCommand() {
        if (refreshPending)
            return;

        refreshPending = true;
        ETRefreshCommand command = new ETRefreshCommand() {

            @Override
            public void executeRefresh() {
                GuiThreadRunner.asyncExec(new Runnable() {

                    public void run() {
                        refreshPending = false;
                        // Skips the refresh if the section was disposed between queueing and
                        // running.
                        if (RefreshingPropertySection.this.canRefresh()) {
                            refresh();
                        }
                    }
                });
            }
        };
        // The refresh command is marked ignored before it is passed to ETCommandManager.
        command.setIgnored(true);
        ETCommandManager.getInstance().execute(command);
    }

    protected void setControlVisibility(Control ctrl, boolean visible) {
        // Only enables or disables the control; it stays visible either way.
        ctrl.setEnabled(visible);
    }

    private void addTabbedSheetSelectionListener(TabbedPropertySheetPage tabbedSheet) {
        // The listener is kept in a field so dispose can remove it from the page.
        tabSelectionListener = new ITabSelectionListener() {

            public void tabSelected(ITabDescriptor tabDescriptor) {
            }
        };
        tabbedSheet.addTabSelectionListener(tabSelectionListener);
    }

    /**
     * This method explicitly sets the size of the controls that contain integers.
     * 
     * @param control 	The control to resize.
     */
    protected void setWidthOfIntegerControl(Control control) {
        // Assumes GridData layout data; a control without any keeps null, since the same reference
        // is set back.
        GridData data = (GridData) control.getLayoutData();
        if (data != null) {
            data.horizontalAlignment = SWT.NONE;
            data.grabExcessHorizontalSpace = false;
            // A fixed width of 50 pixels replaces filling the column.
            data.widthHint = 50;
        }

        control.setLayoutData(data);
    }

    protected void setupPropertyButton(Button button, String tooltip) {
        GridData data = new GridData();
        button.setLayoutData(data);

        // Set the image
        button.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("prop_ps.gif"));
        button.setToolTipText(tooltip);
    }

    /**
     * Commits on focus loss and on either Enter key, with no guard between the two; NamedSection
     * overrides this to skip focus-loss commits while an Enter commit runs.
     */
    protected void addTextControlListeners(final Text control, final ITextControlCommitListener listener) {
        control.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                control.selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
                listener.commit();
            }
        });

        control.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
                    listener.commit();
                }
            }
        });
    }
    
    /**
     * Forces eclipse to refresh layout and scrollable portions of the Property View
     */
    protected void forceScrollRefresh()
    {
    	 Point p = ((TabbedPropertyComposite)this.page.getControl()).getScrolledComposite().getSize();
         // Growing the scrolled composite by one pixel in height makes it lay out and recompute
         // its scroll area, and the size is not shrunk back; the page control must be a
         // TabbedPropertyComposite.
         p.y++;
         ((TabbedPropertyComposite)this.page.getControl()).getScrolledComposite().setSize(p);
    }

    /**
     * Default commit that does nothing; subclasses and anonymous classes supply the behaviour, and
     * as an inner class it needs an enclosing section instance.
     */
    public class TextControlCommitListener implements ITextControlCommitListener {

        public TextControlCommitListener() {
        }

        /**
         * For callers that name the section explicitly; it is this listener's enclosing section.
         */
        public TextControlCommitListener(RefreshingPropertySection section) {
        }

        public void commit() {
        }
    }

    public class StringAttributeListener extends TextControlCommitListener {

        private final String attribute;
        private final String commandName;
        private final Control control;

        public StringAttributeListener(String commandName, String attribute, Control control) {
            this.attribute = attribute;
            this.commandName = commandName;
            this.control = control;
        }

        /**
         * The section argument is not stored; the enclosing instance is used instead.
         */
        public StringAttributeListener(RefreshingPropertySection section, String commandName, String attribute, Control control) {
            this(commandName, attribute, control);
        }

        @Override
        public void commit() {
            // A control that is neither a Text nor a CCombo commits an empty string.
            String value = "";
            if (control instanceof Text) {
                if (((Text) control).isDisposed()) {
                    return;
                }
                value = ((Text) control).getText();
                // Text values are converted to CRLF form before saving; combo values are stored as
                // shown.
                value = ParagraphConverter.toCrLf(value);
            } else if (control instanceof CCombo) {
                if (((CCombo) control).isDisposed()) {
                    return;
                }
                value = ((CCombo) control).getText();
            }
      
            // A command is built and executed on every commit, whether or not the value differs
            // from the model, and getElement must return an Element for the cast.
            Command command = new SetAttributeValueCommand(commandName, (Element) getElement(), attribute, value);
            ETCommandManager.getInstance().execute(command);
        }
    }

    public interface ITextControlCommitListener {

        public void commit();
    }
}
