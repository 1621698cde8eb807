/*
 * Builds a property section for an independent sub-process. It shows a read-only diagram reference
 * and a combo for choosing the referenced process. Each control has a button that opens the full
 * properties of that diagram or process. The combo is refilled on every refresh with the process
 * names of the pools found in the referenced diagram. A combo pick is turned into a
 * SetProcessRefCommand, run through the shared ETCommandManager so it can be undone.
 * createControls must run first, because it stores the page site and creates the widgets that the
 * button handlers and refresh depend on.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.domain.bp.commands.SetProcessRefCommand;
import com.lanronia.ui.domain.bp.views.properties.tabbed.DiagramPoolsGatherer;
import com.lanronia.ui.infrastructure.actions.PropertiesAction;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.IPageSite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class IndependentSubProcessSection extends ElementPropertySection<BPIndependentSubProcess>
{
  /**
   * Shows the file name of the diagram reference; refresh always disables it, so the reference is
   * displayed here but not edited.
   */
  private Text diagramText;
  /**
   * Its items are the pool process names from getPoolProcesses, and its text is the current
   * process reference name, or "" when none is set.
   */
  private CCombo processCombo;
  /**
   * The tabbed page's site, captured in createControls; the button handlers swap its selection
   * provider before they open the properties.
   */
  private IPageSite site;
  
  public IndependentSubProcessSection()
  {
    super(BPIndependentSubProcess.class);
    
    // Adds a refresh handler parameterized with IBPProcess, alongside the section's own element
    // type, since the combo shows process names taken from process objects.
    addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, IBPProcess.class));
  }

  public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
  {
    super.createControls(parent, aTabbedPropertySheetPage);

    // Must be stored before any button can be pressed, since both handlers call
    // site.setSelectionProvider.
    site = aTabbedPropertySheetPage.getSite();
    // create the diagram controls
    Composite composite = getPageAs().getControllingComposite();

    Label diagramLabel = getWidgetFactory().createLabel(composite, "Dia&gram ref:");
    GridData gdLabel = new GridData();
    // A small negative indent lifts the label so it lines up with the text control beside it.
    gdLabel.verticalIndent = -3;
    diagramLabel.setLayoutData(gdLabel);
    
    
    diagramText = createTextControl(composite);
    GridData gdText = new GridData(GridData.FILL, SWT.CENTER, true, false);
    gdText.heightHint = 16;
    diagramText.setLayoutData(gdText);    

    Button button = getWidgetFactory().createButton(composite, "", SWT.PUSH);
    setupPropertyButton(button, "Display Properties for Diagram");
    button.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        onDiagramButtonPressed();
      }
    });
    
    // create the process controls
    Composite processComposite = getPageAs().getControllingComposite();

    Label processLabel = getWidgetFactory().createLabel(processComposite, "Process &ref:");
    GridData gdLabel2 = new GridData();
    gdLabel2.verticalIndent = -3;
    processLabel.setLayoutData(gdLabel2);
    
    processCombo = createCombo(processComposite, new String[0]);
    GridData gdCombo = new GridData(GridData.FILL, SWT.CENTER, true, false);
    gdCombo.heightHint = 18;
    processCombo.setLayoutData(gdCombo);   
    
    processCombo.addSelectionListener(new SelectionAdapter(){
      public void widgetSelected(SelectionEvent e)
      {
        // The listener can still fire while the section is being torn down, so a disposed combo is
        // ignored.
        if (processCombo.isDisposed())
        {
          return;
        }
        String refProcess = getProcessRefAsString();
        String comboProcess = processCombo.getText();
        // No command is issued when the combo text already matches the current reference, so there
        // is no undo entry for a no-op. For example, with no reference set, refProcess is "" and
        // picking an empty entry does nothing.
        if (refProcess.equals(comboProcess))
        {
          return;
        }
        IBPProcess process = getProcess(processCombo.getText());
        Command command = new SetProcessRefCommand(getElement(), process);
        ETCommandManager.getInstance().execute(command);
      }
    });

    Button processButton = getWidgetFactory().createButton(processComposite, "", SWT.PUSH);
    setupPropertyButton(processButton, "Display Properties for Process");
    processButton.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        onProcessButtonPressed();
      }
    });

  }
  
  /**
   * Resolves a process by its display name through the product element cache, restricted to the
   * "BPProcess" type; names are the only key the combo provides.
   */
  protected IBPProcess getProcess(String text)
  {
    return (IBPProcess) ProductElementCache.INSTANCE.getElementByNameAndType(text, "BPProcess");
  }

  /**
   * Wraps the sub-process's diagram reference in a ProxyDiagram, collects its pools, and returns
   * each pool's process name in pool order. For example, pools A→P1 and B→P2 give ["P1", "P2"];
   * two pools sharing one process give that name twice.
   */
  private String[] getPoolProcesses()
  {
    List<String> processes = new ArrayList<String>();
    IProxyDiagram diagram = new ProxyDiagram(getElement().getDiagramRef());
    DiagramPoolsGatherer poolsGatherer = new DiagramPoolsGatherer(diagram);
    List<IBPPool> pools = poolsGatherer.getPools();
    for (IBPPool pool : pools)
    {
      IBPProcess process = pool.getProcess();
      processes.add(process.getName());
    }
    
    String[] array = new String[processes.size()];
    return processes.toArray(array);
  }

  /**
   * Does nothing when there is no diagram reference. Otherwise it installs a provider that yields
   * that diagram as the selection, then runs PropertiesAction for the current part.
   */
  private void onDiagramButtonPressed()
  {
    IDiagramElement diagram = getElement().getDiagramRef();
    if (diagram != null)
    {
      site.setSelectionProvider(new DiagramSelectionProvider());
      PropertiesAction action = new PropertiesAction();
      action.setActivePart(null, getPart());
      action.run();
    }
  }
  
  /**
   * Mirrors onDiagramButtonPressed for the process reference. The provider installed here gives
   * the process, or an empty selection if the reference is cleared later.
   */
  private void onProcessButtonPressed()
  {
    IBPProcess process = getElement().getProcessRef();
    if (process != null)
    {
      site.setSelectionProvider(new ProcessSelectionProvider());
      PropertiesAction action = new PropertiesAction();
      action.setActivePart(null, getPart());
      action.run();
    }
  }

  public void refresh()
  {
    super.refresh();

    // All controls are created together in createControls, so a disposed diagram text means the
    // section's widgets are gone.
    if (diagramText.isDisposed())
    {
      return;
    }
    
    IDiagramElement diagramRef = getElement().getDiagramRef();
    if (diagramRef != null)
    {
      diagramText.setText(diagramRef.getFilename());
    }

    diagramText.setEnabled(false);
    
    // The items are rebuilt on each refresh, so pools added to or removed from the diagram show up
    // without reopening the section.
    String[] processes = getPoolProcesses();
    processCombo.setItems(processes);
    String string = getProcessRefAsString();
    processCombo.setText( string );
  }

  /**
   * A fixed, one-shot selection source: getSelection recomputes the diagram from the element on
   * every call, and listener registration and setSelection are ignored.
   */
  private class DiagramSelectionProvider implements ISelectionProvider
  {
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
    }

    public ISelection getSelection()
    {
      IDiagramElement diagram = getElement().getDiagramRef();
      return new StructuredSelection(new ProxyDiagram(diagram));
    }

    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
    }

    public void setSelection(ISelection selection)
    {
    }
    
  }
  
  /**
   * Like DiagramSelectionProvider but for the process reference; it returns an empty
   * StructuredSelection when no process is referenced.
   */
  private class ProcessSelectionProvider implements ISelectionProvider
  {
    public void addSelectionChangedListener(ISelectionChangedListener listener)
    {
    }
  
    public ISelection getSelection()
    {
      IBPProcess process = getElement().getProcessRef();
      if (process != null)
      {
        return new StructuredSelection(getElement().getProcessRef());
      }
      return new StructuredSelection();
    }
  
    public void removeSelectionChangedListener(ISelectionChangedListener listener)
    {
    }
  
    public void setSelection(ISelection selection)
    {
    }
  }

  /**
   * Gives the referenced process's name, or "" when there is none. The empty string is both the
   * combo text for "no reference" and the value compared against in the selection listener.
   */
  private String getProcessRefAsString()
  {
    if (getElement().getProcessRef() != null)
    {
      return getElement().getProcessRef().getName();
    }
    return "";
  }
  
}
