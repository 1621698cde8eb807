package com.lanronia.ui.infrastructure.objectformat.controls;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A shape selector radio button group.
 * 
 */
public class ShapeSelector
{

   /**
    * Maps each radio button to the shape it selects. The map is a HashMap, so loops over its keys
    * do not follow the order the buttons were created in.
    */
   HashMap<Button,ExpandableFigureShape> buttons = new HashMap<Button,ExpandableFigureShape>();
   /**
    * Stays null until setCurrentValue runs, either called directly or through a button selection.
    */
   ExpandableFigureShape currentValue;

   /**
    * Custom SelectionAdapter to apply the appropriate shape when the shape is changed
    * 
    */
   private class ShapeSelectionAdapter extends SelectionAdapter
   {
      ExpandableFigureShape shape;

      public ShapeSelectionAdapter(ExpandableFigureShape shape)
      {
         this.shape = shape;
      }

      @Override
      public void widgetSelected(SelectionEvent e)
      {
         // Setting the value also syncs the selection state of every button in the group.
         setCurrentValue(shape);
      }
   }

   /**
    * Initialize the shape selector to be in a given parent Composite. A List of shapes can be
    * given that will not appear on the shape selector.
    * 
    * @param parent
    * @param exludedShapes Shapes in this List will not be added to the shape selector
    */
   public ShapeSelector(Composite parent, List<ExpandableFigureShape> exludedShapes)
   {
      Button button;
      // Creates one radio button for each enum constant, in declaration order. None never gets a
      // button.
      for (ExpandableFigureShape shape : ExpandableFigureShape.values())
      {
         // don't add "None" or shapes specified in the excluded list
         if (shape == ExpandableFigureShape.None || exludedShapes.contains(shape))
            continue;

         button = new Button(parent, SWT.RADIO);
         // The label key is "ExpandableFigureShape." followed by the constant's toString().
         button.setText(Messages.getString("ExpandableFigureShape." + shape.toString()));
         button.setBackground(parent.getBackground());
         button.addSelectionListener(new ShapeSelectionAdapter(shape));
         buttons.put(button, shape);
      }
   }

   /**
    * Initialize the shape selector to be in a given parent Composite.
    * 
    * @param parent
    */
   public ShapeSelector(Composite parent)
   {
      // Excludes nothing except None, which the other constructor always skips.
      this(parent, Collections.EMPTY_LIST);
   }

   /**
    * Retrieve the value of the shape that is currently selected
    * 
    * @return This ShapeSelector's shape value
    */
   public ExpandableFigureShape getCurrentValue()
   {
      return currentValue;
   }

   /**
    * Programmatically set the shape that is currently selected.
    * 
    * @param shape
    */
   public void setCurrentValue(ExpandableFigureShape shape)
   {
      for (Button button : buttons.keySet())
      {
         // A shape with no button, such as None or an excluded shape, leaves every button
         // unselected, but it is still stored.
         button.setSelection(buttons.get(button) == shape);
      }

      currentValue = shape;
   }

   /**
    * Add a SelectionListener to all SelectionEvents that happen on the ShapeSelector's radio
    * buttons
    * 
    * @param listener
    */
   public void addListener(SelectionListener listener)
   {
      for (Button button : buttons.keySet())
      {
         // Reaches every button because all of them are created in the constructor.
         button.addSelectionListener(listener);
      }
   }

   public void setEnabled(boolean enabled)
   {
      for (Button button : buttons.keySet())
      {
         button.setEnabled(enabled);
      }
   }
}
