/*
 * Shows the current line weight as a sample image on a push button. A click opens a LineDialog
 * preset to that weight; once the blocking dialog returns, a changed weight is stored, sent to
 * each registered property-change listener with its old and new values, and redrawn. One image,
 * sized from the button's font, is reused for every redraw and disposed with the button.
 * setLineWeight changes the weight and the image without notifying listeners.
 */
package com.lanronia.ui.infrastructure.objectformat.lineweight;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * LineSelector is a class that displays a line button that opens a {@link LineDialog} for selection of
 * the line weight.
 * 
 */
public class LineSelector
{
   /**
    * Identity-based, so a listener added twice is held once and removal matches by reference.
    */
   private ListenerList listeners;
   private Button fButton;
   private Image image;
   /**
    * Starts at 1. The button shows no image until setLineWeight or a changed dialog choice calls
    * updateLineImage.
    */
   private int lineWeight = 1;

   public static final String PROP_LINEWEIGHTCHANGE = "lineWeight"; //$NON-NLS-1$

   /**
    * Creates the selector button in the given parent.
    * @param parent org.eclipse.swt.widgets.Composite
    */
   public LineSelector(final Composite parent)
   {
      super();

      listeners = new ListenerList(ListenerList.IDENTITY);
      fButton = new Button(parent, SWT.PUSH);
      int height = LineTools.computeFontHeight(fButton);
      if (image != null)
         image.dispose();
      // Four font heights wide by one high, for example 64 by 16 for a 16-pixel font.
      // updateLineImage draws into this same image each time.
      image = new Image(parent.getDisplay(), height * 4, height);

      fButton.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent event)
         {
            LineDialog lineDialog = new LineDialog(fButton.getShell());
            lineDialog.setValue(lineWeight);
            lineDialog.open();

            // On Cancel the dialog keeps the preset weight, so this equals lineWeight and no event
            // is fired.
            int newWeight = lineDialog.getValue();
            if (newWeight != lineWeight)
            {
               int oldValue = lineWeight;
               lineWeight = newWeight;

               // A snapshot array, so listeners added or removed during notification do not
               // disturb this loop.
               Object[] finalListeners = listeners.getListeners();
               if (finalListeners.length > 0)
               {
                  PropertyChangeEvent pEvent =
                     new PropertyChangeEvent(this, PROP_LINEWEIGHTCHANGE, oldValue, newWeight);
                  for (int i = 0; i < finalListeners.length; i++)
                  {
                     IPropertyChangeListener listener = (IPropertyChangeListener) finalListeners[i];
                     listener.propertyChange(pEvent);
                  }
               }

               // Runs after the listeners, which already see the new value through getLineWeight.
               updateLineImage();
            }
         }
      });

      fButton.addDisposeListener(new DisposeListener()
      {
         public void widgetDisposed(DisposeEvent event)
         {
            if (image != null)
            {
               image.dispose();
               image = null;
            }
         }
      });

      fButton.getAccessible().addAccessibleListener(new AccessibleAdapter()
      {
         public void getName(AccessibleEvent e)
         {
            // Screen readers get the text stored under this JFace resource key.
            e.result = JFaceResources.getString("LineSelector.Name");
         }
      });
   }

   public void addListener(IPropertyChangeListener listener)
   {
      listeners.add(listener);
   }

   public Button getButton()
   {
      return fButton;
   }

   public int getLineWeight()
   {
      return lineWeight;
   }

   public void removeListener(IPropertyChangeListener listener)
   {
      listeners.remove(listener);
   }

   public void setLineWeight(int weight)
   {
      // No event is fired here, unlike the dialog path.
      lineWeight = weight;
      updateLineImage();
   }

   /**
    * Set the state of the enablement.
    * @param state true to enable, false to disable
    */
   public void setEnabled(boolean state)
   {
      getButton().setEnabled(state);
   }

   /**
    * Updates the line image using the current line weight.
    */
   protected void updateLineImage()
   {
      LineTools.drawImage(image, fButton, lineWeight);

      fButton.setImage(image);
   }
}
