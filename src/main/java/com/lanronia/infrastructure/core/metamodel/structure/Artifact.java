package com.lanronia.infrastructure.core.metamodel.structure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

/**
 * Base of the artifact elements; they keep their data as the named elements do.
 */
public class Artifact extends NamedElement implements IArtifact
{
}
