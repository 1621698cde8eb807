package com.lanronia.infrastructure.bp.artifact;

/** An artifact that provides a visual mechanism to categorize activities. */
public interface IBPGroup extends IBPArtifact {

}
