/*
 * Contract for a steward reference object: a steward type plus free-text responsibility and email
 * address, each read and written through a getter and setter pair.
 */
package com.lanronia.general.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IReferenceObject;

public interface ISteward extends IReferenceObject {
  public StewardType getType();
  public void setType(StewardType val);

  public String getResponsibility();
  public void setResponsibility(String newDataResponsibility);

  public String getEmail();
  public void setEmail(String newEmailAddress);
}
