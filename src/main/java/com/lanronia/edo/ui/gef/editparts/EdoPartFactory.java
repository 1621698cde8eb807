/*
 * Maps each EDO graphical model object to an ExternalDataObjectPart configured with the matching
 * EdoType, then attaches the model to that part. The part reads its model back through
 * getEDOModel, and the EdoType chosen here decides which icon file the part shows. A model of any
 * other class gets no part, and null is returned to the caller.
 */
package com.lanronia.edo.ui.gef.editparts;

import com.lanronia.edo.ui.gef.model.DataFeedGM;
import com.lanronia.edo.ui.gef.model.DataStoreGM;
import com.lanronia.edo.ui.gef.model.EDOAttributeGM;
import com.lanronia.edo.ui.gef.model.EDOColumnGM;
import com.lanronia.edo.ui.gef.model.EDODataElementGM;
import com.lanronia.edo.ui.gef.model.EntityGM;
import com.lanronia.edo.ui.gef.model.FlatFileGM;
import com.lanronia.edo.ui.gef.model.ReportGM;
import com.lanronia.edo.ui.gef.model.TableGM;
import com.lanronia.edo.ui.gef.model.ViewGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class EdoPartFactory implements EditPartFactory
{
   public EditPart createEditPart(EditPart context, Object model)
   {
      // Stays null when none of the ten model classes matches, for example for a plain String
      // model.
      EditPart part = null;
      
      // Find view type, create corresponding EditPart based on it.
      if (model instanceof EntityGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.ENTITY);
      else if (model instanceof TableGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.TABLE);
      else if (model instanceof ViewGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.VIEW);
      else if (model instanceof DataStoreGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.DATASTORE);
      else if (model instanceof DataFeedGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.DATAFEED);
      else if (model instanceof FlatFileGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.FLATFILE);
      else if (model instanceof ReportGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.REPORT);
      else if (model instanceof EDOAttributeGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.ATTRIBUTE);
      else if (model instanceof EDOColumnGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.COLUMN);
      else if (model instanceof EDODataElementGM)
    	  part = new ExternalDataObjectPart(ExternalDataObjectPart.EdoType.DATAELEMENT);

      // Only a created part receives the model; for an unknown model, null is returned without a
      // part ever being built.
      if (part != null)
         part.setModel(model);

      // Each call returns a new part, so two calls with the same model give two separate parts.
      return part;
   }
   
}
