/*
 * Edits the script text of a script task in the property sheet. The text field commits through an
 * ETCommand that sets the script on the element. refresh writes the element's script back into the
 * field and shows a null script as empty.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPScriptTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class ScriptSection extends TaskSection<BPScriptTask>
{
	private Text scriptControl;

	public ScriptSection()
	{
		super(BPScriptTask.class);
		addRefreshHandler(new ChildRefreshHandler(this));
	}

	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getPageAs().getControllingComposite();
		getWidgetFactory().createLabel(composite, "Scri&pt:");
		scriptControl = createTextControl(composite);
		addTextControlListeners(scriptControl, new RefreshingPropertySection.TextControlCommitListener(this)
		{
			public void commit()
			{
				// The text is captured as a final value at commit time, so the command sets
				// exactly what the field held then.
				final String newScript = scriptControl.getText();
				// Unchanged text creates no command. A null model script never equals the text, so
				// even an empty field produces a command the first time.
				if (newScript.equals(ScriptSection.this.getElement().getScript()))
				{
					return;
				}
				Command command = new ETCommand("Set Script")
				{
					public void execute()
					{
						ScriptSection.this.getElement().setScript(newScript);
					}

				};
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	@Override
	public void refresh()
	{
		super.refresh();
		if (scriptControl.isDisposed())
			return;
		String script = getElement().getScript();
		if (script == null)
			script = "";
		// A null script is shown as "" because Text.setText does not take null.
		scriptControl.setText(script);
	}

}
