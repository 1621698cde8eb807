/*
 * An empty NodeList, shared through one constant, that serves as the default when a null list is
 * given.
 */
package com.lanronia.commons.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NullNodeList implements NodeList {
  public static final NullNodeList NULL = new NullNodeList();

  public int getLength() {
    return 0;
  }

  public Node item(int i) {
    return null;
  }
}
