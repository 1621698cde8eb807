/*
 * Extends the connecting-object appearance section for relationships with a show-unique-identifier
 * checkbox and with relationship-specific enabling of the line and point style controls. The
 * checkbox sits after the show-name item in a three-column label group. Toggling it runs a
 * visibility command for the current relationship, and apply-to-all and set-as-default read its
 * state again to build their own commands. Its default is kept in the plugin preference store
 * under the model's preference id plus a fixed suffix, and a private command writes that
 * preference with undo support.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.ui.gef.commands.SetRelationshipUniqueIdentifierVisibleCommand;
import com.lanronia.cmshared.ui.gef.editparts.CMRelationshipPart;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;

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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;

public class CMRelationshipAppearanceSection extends CMConnectingObjectAppearanceSection
{
   /**
    * Null until the label group is built. refresh and loadDefaultValues check for that, but
    * apply-to-all and the preference command read it directly.
    */
   private Button showUniqueIdentifierButton;
   
   /**
    * Registers refresh handlers keyed on CMBusinessAttribute and on CMRelationship, so changes to
    * either element type can refresh this section.
    */
   public CMRelationshipAppearanceSection() 
   {
      addRefreshHandler( new ElementModifiedRefreshHandlerAny(this, CMBusinessAttribute.class) );
      addRefreshHandler( new ElementModifiedRefreshHandlerAny(this, CMRelationship.class) );
   }
   
   public void setInput(IWorkbenchPart part, ISelection selection) 
   {
      super.setInput(part, selection);
      
      // Eclipse's Assert throws on false; the casts of baseGM to CMRelationshipGM below rely on
      // these checks.
      Assert.isTrue(connPart instanceof CMRelationshipPart);
      Assert.isTrue(baseGM instanceof CMRelationshipGM);
   }
   
   /**
    * Names are matched exactly and case-sensitively; a null propertyName throws
    * NullPointerException at the first equals. Names not listed fall back to the inherited rule.
    */
   protected boolean isRefreshingNecessary(String propertyName)
   {
      if (propertyName.equals("UniqueIdentifierVisible"))
         return true;

      if (propertyName.equals("RefreshMetamodel"))
         return true;

      return super.isRefreshingNecessary(propertyName);
   }
   
   protected void refreshMultipleLabelGroup()
   {
      super.refreshMultipleLabelGroup();
      refreshUniqueIdentifier();
   }
   
   protected void refreshLineDisplayOptionsGroup()
   {
      super.refreshLineDisplayOptionsGroup();

      // Point-style controls are editable only when the relationship does not use the default
      // point style: isUseDefaultPointStyle true gives enabled false.
      boolean enabled = !((CMRelationshipGM)this.baseGM).isUseDefaultPointStyle();
      enableBeginPointStyle(enabled);
      enableEndPointStyle(enabled);
      
      enabled = !((CMRelationshipGM)this.baseGM).isUseDefaultLineStyle();
      getLineStyleControl().setEnabled(enabled);
      // Data and image both come from the model's style, so the control shows the current style
      // even while it is disabled.
      ConnectionLineStyle style = ((CMRelationshipGM)this.baseGM).getConnLineStyle();
      getLineStyleControl().setData(style);
      getLineStyleControl().setImage(ConnectionLineStyle.getImage(style));
   }
   
   protected void refreshUniqueIdentifier()
   {
      if (this.showUniqueIdentifierButton != null)
      {
         // The checkbox can be clicked only when the relationship is a unique identifier, but its
         // checked state mirrors the visibility flag either way.
         boolean isUniqueIdentifer = ((CMRelationshipGM)this.baseGM).isUniqueIdentifier();
         this.showUniqueIdentifierButton.setEnabled(isUniqueIdentifer);
         
         boolean isVisible = ((CMRelationshipGM)this.baseGM).isUniqueIdentifierVisible();
         this.showUniqueIdentifierButton.setSelection(isVisible);
      }
   }
   
   protected void initializeMultipleLabelGroup(Composite composite)
   {
      super.initializeMultipleLabelGroup(composite);
      
      // Set after super runs, so this layout of three equal-width columns replaces any layout
      // super put on the composite.
      composite.setLayout(new GridLayout(3, true));
   }
   
   protected void addItemAfterShowName(Composite composite) 
   {
      // Places the checkbox right after the show-name item in the label group.
      initializeShowUniqueIdentifierbutton(composite);
   }
   
   protected void loadDefaultValues(final BaseGM gm)
   {
      super.loadDefaultValues(gm);
      
      if(this.showUniqueIdentifierButton != null)
      {
         IPreferenceStore store = gm.getPluginPreferenceStore();
         // Reads the store's default layer, not the current value. The store comes from gm, but
         // the key is built from this.baseGM's preference id.
         boolean showUID = store.getDefaultBoolean(getShowIdentifierPreferenceID());
         this.showUniqueIdentifierButton.setSelection(showUID);
      }
   }
   
   protected Command getSetAsDefaultCommand(final BaseGM gm)
   {
      // GEF runs a compound's children in the order added and undoes them in reverse, so the
      // inherited defaults are written before the checkbox preference.
      CompoundCommand compoundSetAsDefault = new CompoundCommand();
      compoundSetAsDefault.add(super.getSetAsDefaultCommand(gm));
      compoundSetAsDefault.add(new SetShowUniqueIdentifierPreferenceCommand());
      
      return compoundSetAsDefault;
   }
   
   protected CompoundCommand getApplyToAllOfSelectedTypeCommand(List<BaseGM> elementsOfCurrentType, 
                                                                String descriptionOfCurrentType)
   {
      CompoundCommand command = super.getApplyToAllOfSelectedTypeCommand(elementsOfCurrentType, 
                                                                         descriptionOfCurrentType);
      for(Iterator<BaseGM> itor = elementsOfCurrentType.iterator(); itor.hasNext(); ) 
      {
         BaseGM gm = itor.next();
         // Elements that are not relationships are skipped. Each relationship gets its own command
         // carrying the checkbox state, so the button must already exist when the list holds one.
         if(gm instanceof CMRelationshipGM)
         {
            boolean isSelected = showUniqueIdentifierButton.getSelection();
                                                  
            CMRelationshipGM thisGM = (CMRelationshipGM)gm;
            command.add(new SetRelationshipUniqueIdentifierVisibleCommand(thisGM, isSelected));
         }
      }
      
      return command;
   }
   
   private void initializeShowUniqueIdentifierbutton(Composite composite) 
   {
      this.showUniqueIdentifierButton = new Button(composite, SWT.CHECK);
      this.showUniqueIdentifierButton.setText(Messages.getString("CMBusinessAttributeAppearanceSection.SHOW_UNIQUE_ID"));
      // Copies the composite's background so the checkbox matches the page around it.
      this.showUniqueIdentifierButton.setBackground(composite.getBackground());
      this.showUniqueIdentifierButton.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent event) 
         {
            boolean isSelected = showUniqueIdentifierButton.getSelection();
            
            // The change goes through ETCommandManager, like the other edits in this section,
            // instead of setting the flag on the model directly.
            SetRelationshipUniqueIdentifierVisibleCommand visible = new SetRelationshipUniqueIdentifierVisibleCommand((CMRelationshipGM)CMRelationshipAppearanceSection.this.baseGM, 
                                                                                                                      isSelected);
            ETCommandManager.getInstance().execute(visible);
         }
      });
   }
   
   private void setShowIdentifierPreference(boolean isSelected)
   {
      IPreferenceStore store = getPreferenceStore();
      // setValue writes the current value and leaves untouched the default layer that
      // loadDefaultValues reads.
      store.setValue(getShowIdentifierPreferenceID(), isSelected);      
   }
   
   private boolean getShowIdentifierPreference()
   {
      IPreferenceStore store = getPreferenceStore();
      return store.getBoolean(getShowIdentifierPreferenceID());
   }
   
   /**
    * Preference id "cm.rel" yields the key "cm.rel.BusinessAttributesShowUniqueIdentifier";
    * reading, writing and default lookup all use this same key.
    */
   private String getShowIdentifierPreferenceID()
   {
      String id = this.baseGM.getPreferenceId();
      return id + "." + "BusinessAttributesShowUniqueIdentifier";
   }
   
   private IPreferenceStore getPreferenceStore()
   {
      return this.baseGM.getPluginPreferenceStore();
   }
   
   /**
    * Writes the show-unique-identifier preference as part of the set-as-default compound command.
    */
   private class SetShowUniqueIdentifierPreferenceCommand extends ETCommand
   {
      private boolean oldShowUniqueIdentifierValue;
      
      public void execute() 
      {
         // Captures the stored value before the first write so that undo can restore it.
         this.oldShowUniqueIdentifierValue = getShowIdentifierPreference();
         redo();
      }

      public void redo() 
      {
         // Reads the checkbox each time it runs rather than keeping the value seen at execute, so
         // a redo uses the checkbox state at that moment.
         setShowIdentifierPreference(CMRelationshipAppearanceSection.this.showUniqueIdentifierButton.getSelection());
      }

      public void undo() 
      {
         setShowIdentifierPreference(this.oldShowUniqueIdentifierValue);
      }
      
   }

}
