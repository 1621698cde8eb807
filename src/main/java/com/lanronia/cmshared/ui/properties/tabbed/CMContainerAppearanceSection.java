/*
 * Adds a shape picker to the appearance property section for expandable diagram elements.
 * createOtherGroups builds a Shape group whose ShapeSelector runs a shape-change command through
 * ETCommandManager whenever a shape is picked. refresh and loadDefaultValues push the model's
 * shape or the stored default into the selector, and apply-to-all and set-as-default reuse the
 * selector's current value. setInput must receive an ExpandablePart whose model is an
 * ExpandableGM, because the casts below rely on that.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.SetAsDefaultCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeExpandableFigureShapeCommand;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.objectformat.controls.ShapeSelector;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpandableFigureAppearanceSection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class CMContainerAppearanceSection extends ExpandableFigureAppearanceSection
{             
    /**
     * Set by populateShapeGroup and checked by createShapeGroup, so it also keeps the group from
     * being built twice.
     */
    protected Group shapeGroup;
    /**
     * Null until the shape group is built, so each reader below checks it first.
     */
    protected ShapeSelector shapeSelector;
	   
    public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) 
    {
        super.createControls(parent, aTabbedPropertySheetPage);   
    }  
    
    public void setInput(IWorkbenchPart part, ISelection selection) 
    {
        // Eclipse's Assert.isTrue throws when the condition is false, so a selection of any other
        // part or model fails here instead of at a later cast.
        super.setInput(part, selection);
        
        Assert.isTrue(namedPart instanceof ExpandablePart);
        Assert.isTrue(baseGM instanceof ExpandableGM);
    }
    
    protected void createOtherGroups()
    {
       // The shape group is built after the inherited groups, so it is added to groupParent after
       // them.
       super.createOtherGroups();
       createShapeGroup();
    }
    
    public void refresh()
    {
       super.refresh();

       if(this.shapeSelector != null)
       {
          // Shows the model's current shape without running any command.
          ExpandableFigureShape shape = ((ExpandableGM)this.baseGM).getExpandableShape();
    	  this.shapeSelector.setCurrentValue(shape); 
       }
    }
    
    protected void loadDefaultValues(final BaseGM gm)
    {
       super.loadDefaultValues(gm);
       
       // The key is the preference id plus ".ExpandableFigureShape", so id "cm.box" reads
       // "cm.box.ExpandableFigureShape". getDefaultString reads the store's default layer, not the
       // user's current value. The string is converted even when no selector exists.
       String id = gm.getPreferenceId();

       IPreferenceStore store = gm.getPluginPreferenceStore();

       ExpandableFigureShape shape = ExpandableFigureShape.valueOf(store.getDefaultString(id + "." + "ExpandableFigureShape"));
       if(this.shapeSelector != null)
	      this.shapeSelector.setCurrentValue(shape);
    }
    
    protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, 
                                                                 String descriptionOfCurrentType)
    {
       CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, 
                                                                          descriptionOfCurrentType);
       // Each ExpandableGM gets the result of getShapeCommand, which is null when it already has
       // the chosen shape or no selector exists. Other element types get nothing from this loop.
       for(Iterator<BaseGM> itor = elementsOfCurrentType.iterator(); itor.hasNext(); )
       {
          BaseGM gm = itor.next();
          if(gm instanceof ExpandableGM)
             command.add(getShapeCommand((ExpandableGM)gm));
       }
       
       return command;
    }
    
    
    protected void populateSetAsDefaultCommand(final SetAsDefaultCommand command)
    {
       super.populateSetAsDefaultCommand(command);
       
       if(this.shapeSelector != null)
       {
          // The shape is marked as applying only when the selector exists; otherwise the command
          // carries no shape.
          command.setShapeApplies(true);
          command.setShapeValue(this.shapeSelector.getCurrentValue());
       }
    }
    
    protected void createShapeGroup()
    {
       if(this.shapeGroup == null)
       {
          Composite shapeComposite = getWidgetFactory().createFlatFormComposite(this.groupParent);
          
          
          GridData shapeGridData = new GridData();
          // GridData centers vertically by default, so TOP keeps this composite aligned with the
          // top of its row instead.
          shapeGridData.verticalAlignment = SWT.TOP;
          
          shapeComposite.setLayoutData(shapeGridData);
          
          populateShapeGroup(shapeComposite);
       }
    }
    
    private void populateShapeGroup(final Composite composite)
    {
       this.shapeGroup = getWidgetFactory().createGroup(composite, Messages.getString("CMContainerAppearanceSection.SHAPE"));
       this.shapeGroup.setLayout(new GridLayout(1, false));
       
       // getExcludedShapes is the hook that subclasses override to drop entries from the picker.
       this.shapeSelector = new ShapeSelector(this.shapeGroup, getExcludedShapes());
       this.shapeSelector.addListener(new SelectionAdapter() {
          public void widgetSelected(SelectionEvent event)
          {
             // baseGM is read when the selection fires, so the command targets whichever element
             // the section shows at that moment.
             executeShapeCommand(CMContainerAppearanceSection.this.baseGM);
          }
       });
    }
    
    protected List<ExpandableFigureShape> getExcludedShapes()
    {
       // By default nothing is excluded; the returned empty list is immutable.
       return Collections.emptyList();
    }
    
    private void executeShapeCommand(final BaseGM gm)
    {
       // The cast relies on the assertion in setInput. getShapeCommand returns null when the
       // chosen shape equals the current one.
       Command shape = getShapeCommand((ExpandableGM)gm);
       ETCommandManager.getInstance().execute(shape);
    }
    
   /**
    * Returns null unless a selector exists and its value differs from gm's shape, compared with
    * !=. The command is always built with the section's current namedPart, even for elements from
    * the apply-to-all list.
    */
   private ChangeExpandableFigureShapeCommand getShapeCommand(final ExpandableGM gm)
   {
      ChangeExpandableFigureShapeCommand command = null;
      if(this.shapeSelector != null)
      {
         ExpandableFigureShape shape = this.shapeSelector.getCurrentValue();
         if(gm.getExpandableShape() != shape)
         {
            command = new ChangeExpandableFigureShapeCommand((ExpandablePart)namedPart, gm, shape);
         }         
      }
      
      return command;
   }   
}
