/*
 * Wraps a DOM NodeList so it can drive a for-each loop, and treats a null list as empty.
 */
package com.lanronia.commons.xml;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class IterableNodeList implements Iterable<Node>, NodeList {
  /**
   * A null argument keeps this shared empty list, so the length is zero.
   */
  private NodeList mList = NullNodeList.NULL;

  public IterableNodeList(NodeList list) {
    if (list != null)
      mList = list;
  }

  public int getLength() {
    return mList.getLength();
  }

  public Node item(int index) {
    return mList.item(index);
  }

  public Iterator<Node> iterator() {
    return new NodeListIterator(mList);
  }
}
