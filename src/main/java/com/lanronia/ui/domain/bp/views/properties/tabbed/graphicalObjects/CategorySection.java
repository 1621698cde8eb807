/*
 * Shows the categories of the selected element's IBPRootType adapter as one comma-separated text
 * field and writes edits back as an UpdateCategoriesCommand. setInput resolves rootType from the
 * first selected object. createControls builds the label and field and hooks a commit listener.
 * refresh reads the categories from rootType and formats them. Both refresh and commit dereference
 * rootType, so setInput has to run before either of them.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.graphicalObjects;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.UpdateCategoriesCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings("nls")
public class CategorySection extends RefreshingPropertySection
{

	private Text categoryText;
	private IBPRootType rootType;
	/**
	 * Category list as last read from rootType by refresh.
	 */
	private List<String> originalCategories;

	public CategorySection()
	{
		super();

		// register for child updates from the element, if there are any.
		this.addRefreshHandler(new ChildRefreshHandler(this));
	}

	/**
	 * Returns the adapted root type, which stays null until setInput has resolved it.
	 */
	public IElement getElement()
	{
		return rootType;
	}

	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = this.getPageAs().getControllingComposite();

		getWidgetFactory().createLabel(composite, ("&Categories:"));

		this.categoryText = createTextControl(composite);
		addTextControlListeners(categoryText, new TextControlCommitListener(this)
		{

			@Override
			public void commit()
			{
				// A commit can arrive after the page has disposed the field, and reading text from
				// a disposed SWT widget throws, so the commit is dropped.
				if (categoryText.isDisposed())
				{
					return;
				}

				// Split and trim the category strings

				List<String> newCategories = StringUtilities.splitOnDelimiter(categoryText.getText(), ",");
				// Trims each piece in place so that the text "Sales, Ops" becomes "Sales" and
				// "Ops" rather than keeping the space before "Ops".
				for (int i = 0; i < newCategories.size(); i++)
				{
					newCategories.set(i, newCategories.get(i).trim());
				}

				// Goes through the shared command manager rather than changing rootType directly,
				// so the change runs as a command.
				Command command = new UpdateCategoriesCommand(rootType, newCategories);
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// Eclipse's Assert throws AssertionFailedException when the condition is false. An empty
		// selection also fails the second check, because getFirstElement then returns null.
		Assert.isTrue(selection instanceof IStructuredSelection);
		Object input = ((IStructuredSelection) selection).getFirstElement();

		Assert.isTrue(input instanceof IAdaptable);
		rootType = ((IAdaptable) input).getAdapter(IBPRootType.class);
	}

	@SuppressWarnings("nls")
	@Override
	public void refresh()
	{
		// refresh can run before createControls has built the field, or after the field is
		// disposed, so both cases return early.
		if (categoryText == null || categoryText.isDisposed())
		{
			return;
		}

		// Get Categories
		this.originalCategories = rootType.getCategories();

		// Display Categories
		if (this.originalCategories != null && this.originalCategories.size() > 0)
		{
			String[] categories = new String[originalCategories.size()];
			// Joins with ", " so that ["Sales", "Ops"] shows as "Sales, Ops". The commit path
			// splits and trims that text back into the same list.
			String categoryString = StringUtilities.join(originalCategories.toArray(categories), ", ").trim();
			this.categoryText.setText(categoryString);
		}
		else
		{
			// A null or empty category list clears the field, so the previous element's categories
			// do not remain.
			this.categoryText.setText("");
		}

	}

}
