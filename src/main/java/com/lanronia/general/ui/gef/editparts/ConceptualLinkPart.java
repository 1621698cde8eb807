package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.gef.support.ImageDecoration;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;

import org.eclipse.draw2d.IFigure;

/**
 * The ConceptualLinkPart is an EditPart for a ConceptualLinkGM.
 * 
 * 
 */
public class ConceptualLinkPart extends LinkPart
{
   private static final String linkDecoratorImageFile = "linkdecorator.gif"; //$NON-NLS-1$

   /**
    * Creates the link connection with image decorations at both ends as its figure.
    * 
    * @see org.eclipse.gef.GraphicalEditPart#createFigure()
    */
   protected IFigure createFigure()
   {
      // Assumes the superclass figure is a ConnectableConnection.
      ConnectableConnection conn = (ConnectableConnection) super.createFigure();
      
      // Two separate decorations are needed because a draw2d figure can have only one parent. Both
      // use the same image.
      ImageDecoration source = new ImageDecoration(linkDecoratorImageFile);
      ImageDecoration target = new ImageDecoration(linkDecoratorImageFile);
      
      conn.setSourceDecoration(source);
      conn.setTargetDecoration(target);
      
      return conn;
   }
   
   // Line format is not applied to conceptual links.
   protected void refreshLineFormat(ConnectionGM gm)
   {
      
   }
}
