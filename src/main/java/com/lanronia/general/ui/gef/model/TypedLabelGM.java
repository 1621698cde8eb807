/*
 * Connection label holding a label type of the subclass's choosing, null until setLabelType is
 * called.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;

public abstract class TypedLabelGM<T> extends ConnectionLabelGM
{
  private T labelType;
  
  public void setLabelType(T labelType)
  {
  	this.labelType = labelType;
  }

  public T getLabelType()
  {
  	return labelType;
  }  
}
