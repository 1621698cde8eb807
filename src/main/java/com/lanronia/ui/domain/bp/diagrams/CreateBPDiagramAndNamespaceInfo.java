package com.lanronia.ui.domain.bp.diagrams;

import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;

/**
 * BP Diagram and Namespace Creation information holder class
 */
public class CreateBPDiagramAndNamespaceInfo extends CreateDiagramAndNamespaceInfo
{
	/**
	 * Both names stay null until their setters are called. This holder copies and checks nothing.
	 */
	private String poolName;
	private String laneName;
	/**
	 * @return the laneName
	 */
	public String getLaneName() {
		return laneName;
	}

	/**
	 * @param laneName the laneName to set
	 */
	public void setLaneName(String laneName) {
		this.laneName = laneName;
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() {
		return poolName;
	}

	/**
	 * @param poolName
	 *            the poolName to set
	 */
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}

}
