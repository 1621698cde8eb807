/*
 * Declares a data object artifact: a state string, property children that can be added and
 * removed, and two flags saying whether the object is required to start and produced on
 * completion.
 */
package com.lanronia.infrastructure.bp.artifact;

import com.lanronia.infrastructure.bp.IBPProperty;

import java.util.List;

public interface IBPDataObject extends IBPArtifact {
    String getState();

    void setState(String state);

    void addProperty(IBPProperty property);

    void removeProperty(IBPProperty property);

    List<IBPProperty> getProperties();

    boolean getRequiredForStart();

    void setRequiredForStart(boolean requiredForStart);

    boolean getProducedAtCompletion();

    void setProducedAtCompletion(boolean producedAtCompletion);
}
