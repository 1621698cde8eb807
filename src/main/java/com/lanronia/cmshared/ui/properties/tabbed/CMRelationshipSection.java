/*
 * Property section that edits a relationship's type and optionality through two combo boxes.
 * createControls builds a labeled combo for each list of values, then attaches listeners that are
 * given a command name and an attribute key. refresh copies both values back from the element. A
 * type change also reloads and enables the optionality combo, because the element's optionality is
 * read again after the change.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.cmshared.infrastructure.core.CMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

@SuppressWarnings("restriction")
public class CMRelationshipSection extends ElementPropertySection<CMRelationship>
{
   /**
    * Passed to the listeners as command names; both fields are static and not final, so every
    * instance shares them.
    */
   private static String COMMAND_OPTIONALITY_NAME = "Change Relationship Optionality";
   private static String COMMAND_REL_TYPE_NAME = "Change Relationship Type";
   
      private CCombo optionalityCombo;
      private CCombo relationshipTypeCombo;
      
      public CMRelationshipSection()
      {
         super(CMRelationship.class);
         // The section also refreshes on CMBusinessAttribute changes, not only on the
         // CMRelationship type given to super.
         addRefreshHandler( new ElementModifiedRefreshHandlerAny(this, CMBusinessAttribute.class) );   
      }
      
      public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
      {
         super.createControls(parent, aTabbedPropertySheetPage);
         
         Composite composite = this.getPageAs().getControllingComposite();
         
         // In SWT, the & marks the mnemonic letter. Each label is created before its combo, so
         // they appear on screen as label-combo pairs.
         this.getWidgetFactory().createLabel(composite, "Relationship &type:");
         
         String[] types = RelationshipType.asArray();
         this.relationshipTypeCombo = createCombo(composite, types);         
         
         this.getWidgetFactory().createLabel(composite, "O&ptionality:");
         
         types = RelationshipOptionality.asArray();
         this.optionalityCombo = createCombo(composite, types);         
         
         // Listeners are attached last because both combo fields must already exist.
         this.installListeners();
      }
      
      private void installListeners()
      {
         this.optionalityCombo.addSelectionListener(new ComboAttributeListener(this, COMMAND_OPTIONALITY_NAME, "optionality"));
         // The type combo uses the subclass so that optionality is reloaded after a type change;
         // the optionality combo needs no follow-up.
         this.relationshipTypeCombo.addSelectionListener(new ReltypeListener(COMMAND_REL_TYPE_NAME, "reltype"));
      }
      
      /**
       * After the relationship type changes, the optionality combo is
       * updated from the element and enabled.
       */
      private class ReltypeListener extends ComboAttributeListener
      {
         public ReltypeListener( String commandName, String attribute )
         {
            super(CMRelationshipSection.this, commandName, attribute);
         }
         
         public void widgetSelected(SelectionEvent e) 
         {
            // super runs first, so the optionality read below is the element's value after the
            // type change.
            super.widgetSelected(e);

            optionalityCombo.setText(getElement().getRelationshipOptionality().toString());
            optionalityCombo.setEnabled(true);
         }
      }
      
      public void refresh() 
      {
         // Assumes createControls has run, since both combo fields are null before that.
         super.refresh();
         this.relationshipTypeCombo.setText((getElement()).getRelationshipType().toString());
         this.optionalityCombo.setText((getElement()).getRelationshipOptionality().toString());
      }
}
